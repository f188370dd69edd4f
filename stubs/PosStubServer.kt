// Stand-in for the real POS server, which cannot be had here. It is not part of the app: a small
// HTTP server on the JDK's com.sun.net.httpserver and org.json that serves the endpoints the app
// calls under /pos/native-api, keeping its data in memory, seeded from stubs/seed.json. This file
// holds the HTTP side, main, and the records the stub keeps.
package id.norvavan.printerservice.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/** A refusal: answered with [status] and {"success": false, "message": message}. */
class StubError(val status: Int, message: String) : RuntimeException(message)

/** One parsed request; [id] is the number in the path's {id} segment, or 0. */
class StubRequest(
    val query: Map<String, String>,
    val body: JSONObject,
    val user: StubUser?,
    val device: StubDevice?,
    val id: Int,
    val token: String?,
)

private class Route(
    val method: String,
    val pattern: List<String>,
    val needsUser: Boolean,
    val handler: (StubRequest) -> JSONObject,
)

class PosStubServer(
    seedFile: File = File("stubs/seed.json"),
    private val clock: () -> Long = System::currentTimeMillis,
) {
    private val lock = Any()
    private val store = PosStubStore(JSONObject(seedFile.readText(Charsets.UTF_8)), clock)
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val baseUrl: String
        get() = "http://127.0.0.1:${server?.address?.port ?: 0}"

    private val routes: List<Route> = listOf(
        route("GET", "bootstrap", false) { store.bootstrap(it) },
        route("POST", "device/pair", false) { store.pairDevice(it) },
        route("POST", "auth/pin", false) { store.loginPin(it) },
        route("POST", "auth/login", false) { store.loginEmail(it) },
        route("POST", "auth/logout", false) { store.logout(it) },
        route("GET", "open-bills") { store.openBills() },
        route("POST", "open-bills") { store.createOpenBill(it) },
        route("GET", "open-bills/{id}") { store.openBill(it) },
        route("PUT", "open-bills/{id}") { store.updateOpenBill(it) },
        route("POST", "open-bills/{id}/kitchen") { store.openBillKitchen(it) },
        route("POST", "open-bills/{id}/void") { store.voidOpenBill(it) },
        route("POST", "orders") { store.createOrder(it) },
        route("GET", "sales") { store.salesHistory(it) },
        route("GET", "sales/recap") { store.salesRecap(it) },
        route("POST", "sales/{id}/receipt") { store.saleReceipt(it) },
        route("POST", "sales/{id}/kitchen") { store.saleKitchen(it) },
        route("POST", "sales/{id}/void") { store.voidSale(it) },
        route("GET", "shift") { store.shift() },
        route("POST", "shift/open") { store.openShift(it) },
        route("GET", "shift/close-context") { store.closeContext() },
        route("POST", "shift/{id}/close") { store.closeShift(it) },
        route("GET", "shift/{id}/report") { store.shiftReport(it) },
        route("POST", "drawer") { store.addDrawerEntry(it) },
        route("POST", "drawer/{id}/void") { store.voidDrawerEntry(it) },
        route("GET", "attendance") { store.attendance() },
        route("POST", "attendance/clock-in") { store.clockIn(it) },
        route("POST", "attendance/clock-out") { store.clockOut(it) },
        route("GET", "checklist") { store.checklist() },
        route("POST", "checklist/{id}/toggle") { store.toggleChecklist(it) },
        route("POST", "checklist/{id}/print") { store.printChecklist(it) },
        route("GET", "packaging-adjustments") { store.packagingAdjustments() },
        route("POST", "packaging-adjustments") { store.createPackagingAdjustments(it) },
    )

    private fun route(method: String, path: String, needsUser: Boolean = true, handler: (StubRequest) -> JSONObject) =
        Route(method, path.split('/'), needsUser, handler)

    /** Binds 127.0.0.1 on [port] (0 picks a free one) and returns the bound port. */
    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val pool = Executors.newFixedThreadPool(4)
        http.executor = pool
        http.createContext(PREFIX) { exchange -> handle(exchange) }
        http.start()
        server = http
        executor = pool
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        val (status, answer) = try {
            200 to dispatch(exchange)
        } catch (e: StubError) {
            e.status to JSONObject().put("success", false).put("message", e.message).toString()
        } catch (e: Exception) {
            500 to JSONObject().put("success", false).put("message", "Terjadi kesalahan di server: ${e.message}").toString()
        }
        val bytes = answer.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(exchange: HttpExchange): String {
        val segments = exchange.requestURI.path.removePrefix(PREFIX).trim('/').split('/')
        val method = exchange.requestMethod.uppercase()
        val matching = routes.filter { matches(it.pattern, segments) }
        val route = matching.firstOrNull { it.method == method }
            ?: throw StubError(if (matching.isEmpty()) 404 else 405, "Endpoint tidak ditemukan")
        val rawBody = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }.trim()
        val body = if (rawBody.isEmpty()) JSONObject() else try {
            JSONObject(rawBody)
        } catch (e: Exception) {
            throw StubError(422, "Format data tidak valid")
        }
        val id = route.pattern.indexOf("{id}").takeIf { it >= 0 }?.let { segments[it].toInt() } ?: 0
        val bearer = exchange.requestHeaders.getFirst("Authorization")
            ?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        val deviceToken = exchange.requestHeaders.getFirst("X-Pos-Device-Token")?.trim()
        synchronized(lock) {
            val user = store.userForToken(bearer)
            if (route.needsUser && user == null) throw StubError(401, "Sesi login habis. Silakan login ulang.")
            val request = StubRequest(parseQuery(exchange.requestURI.rawQuery), body, user, store.deviceForToken(deviceToken), id, bearer)
            // Serialised inside the lock, so no other request changes the data while it is written.
            return route.handler(request).put("success", true).toString()
        }
    }

    private fun matches(pattern: List<String>, segments: List<String>): Boolean =
        pattern.size == segments.size && pattern.indices.all { i ->
            if (pattern[i] == "{id}") segments[i].toIntOrNull() != null else pattern[i] == segments[i]
        }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { pair ->
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            val value = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
            key to value
        }

    private companion object {
        const val PREFIX = "/pos/native-api"
    }
}

/** Starts the stub on the port given as first argument (default 8765) and prints its URL. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8765
    val seed = args.getOrNull(1)?.let { File(it) } ?: File("stubs/seed.json")
    val server = PosStubServer(seed)
    server.start(port)
    println("POS stub server: ${server.baseUrl}")
}

// ---- records kept in memory, and small org.json helpers -------------------------------------

class StubUser(
    val id: Int,
    val name: String,
    val email: String,
    val role: String,
    val roleName: String,
    val pin: String?,
    val password: String?,
)

class StubDevice(val id: Int, val name: String, val token: String)

internal class Product(
    val id: Int,
    val name: String,
    val categoryId: Int,
    val sellingPrice: Double,
    val priceLevels: Map<String, Double>,
    val dimsumPieces: Int,
    val packaging: Map<Int, Double>,
) {
    fun priceFor(salesType: String): Double = priceLevels[salesType] ?: priceLevels["regular"] ?: sellingPrice
}

internal class Method(val id: Int, val code: String, val name: String, val onlineOnly: Boolean) {
    val isCash: Boolean
        get() = code.equals("CASH", true) || name.contains("cash", true) || name.contains("tunai", true)
}

internal class PackagingItem(val id: Int, val name: String, val unit: String)

/** A line of an open bill or a sale; [discount] is already capped at the gross amount. */
internal class Line(
    val id: Int,
    val product: Product,
    val quantity: Double,
    val unitPrice: Double,
    val discount: Double,
    val notes: String,
    val kitchen: Boolean,
) {
    val gross: Double get() = quantity * unitPrice
    val subtotal: Double get() = gross - discount
}

internal class OpenBill(val id: Int, val number: String, val sessionId: Int, val openedBy: String, val openedAt: Long) {
    var label = ""
    var customerId: Int? = null
    var customerName = ""
    var salesType = "regular"
    var fulfillmentType = "dine_in"
    var notes = ""
    var items: List<Line> = emptyList()
    var lockVersion = 1
    var status = "open"
    var voidReason: String? = null
    var saleId: Int? = null
    val subtotal: Double get() = items.sumOf { it.subtotal }
}

internal class Payment(val method: Method, val amount: Double, val tendered: Double, val change: Double, val reference: String)

internal class Sale(
    val id: Int,
    val invoiceNumber: String,
    val orderNumber: String,
    val recipient: String,
    val customerId: Int?,
    val customerName: String,
    val salesType: String,
    val fulfillmentType: String,
    val callByOrderNumber: Boolean,
    val sessionId: Int,
    val cashierName: String,
    val createdAt: Long,
    val items: List<Line>,
    val orderDiscount: Double,
    val discountLabel: String,
    val service: Double,
    val tax: Double,
    val total: Double,
    val payments: List<Payment>,
    val openBillId: Int?,
) {
    var status = "completed"
    var voidReason: String? = null
    var voidedAt: Long? = null
    val checkedItemIds = sortedSetOf<Int>()
    var checklistCompletedAt: Long? = null
    val gross: Double get() = items.sumOf { it.gross }
    val itemDiscount: Double get() = items.sumOf { it.discount }
    val discount: Double get() = itemDiscount + orderDiscount
    val change: Double get() = payments.sumOf { it.change }
    val hasKitchenItems: Boolean get() = items.any { it.kitchen }
}

internal class Session(
    val id: Int,
    val number: String,
    val userId: Int,
    val userName: String,
    val openedAt: Long,
    val openingBalance: Double,
    val packagingOpening: Map<Int, Double>,
) {
    var status = "open"
    var closedAt: Long? = null
    var actualBalance: Double? = null
    var retainedBalance: Double? = null
    var difference = 0.0
    var notes = ""
    var packagingPhysical: Map<Int, Double> = emptyMap()
}

/** Figures of a session, computed from its sales and drawer entries. */
internal class SessionFigures(
    val orders: Int,
    val totalSales: Double,
    val cash: Double,
    val qris: Double,
    val card: Double,
    val others: Double,
    val discount: Double,
    val voids: Double,
    val voidCount: Int,
    val cashIn: Double,
    val cashExpense: Double,
    val expected: Double,
    val paymentStats: List<Triple<String, Int, Double>>,
) {
    val nonCash: Double get() = qris + card + others
}

internal class DrawerEntry(
    val id: Int,
    val sessionId: Int,
    val direction: String,
    val amount: Double,
    val recipientName: String,
    val description: String,
    val createdBy: String,
    val createdAt: Long,
) {
    var status = "posted"
    var voidReason: String? = null
}

internal class AttendanceRecord(
    val id: Int,
    val employeeId: Int,
    val shiftId: Int,
    val shiftName: String,
    val clockIn: Long,
    val lateMinutes: Int,
) {
    var clockOut: Long? = null
}

internal class Adjustment(
    val id: Int,
    val sessionId: Int,
    val item: PackagingItem,
    val type: String,
    val qty: Double,
    val reason: String,
    val note: String,
    val requestedBy: String,
    val createdAt: Long,
) {
    var status = "pending"
}

/** Trimmed text of [key]; "" when missing or JSON null (optString would give "null" on Android). */
internal fun JSONObject.text(key: String): String = if (isNull(key)) "" else optString(key, "").trim()

/** A positive id, or null when missing, JSON null, 0 or not a number. */
internal fun JSONObject.idOrNull(key: String): Int? = if (isNull(key)) null else optInt(key, 0).takeIf { it > 0 }

internal fun JSONObject.number(key: String): Double? =
    if (isNull(key)) null else optDouble(key, Double.NaN).takeUnless { it.isNaN() }

internal fun JSONArray?.objects(): List<JSONObject> =
    if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }

internal fun Any?.orNull(): Any = this ?: JSONObject.NULL

internal fun fail(message: String, status: Int = 422): Nothing = throw StubError(status, message)
