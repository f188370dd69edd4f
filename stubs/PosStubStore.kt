// Stand-in for the real POS server, not part of the app: the data of the stub POS server (seeded
// from stubs/seed.json, kept in memory) and the work of each endpoint. PosStubServer calls it
// while holding its one lock, so nothing here is synchronised again.
package id.norvavan.printerservice.stub

import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.max
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject

internal class PosStubStore(private val seed: JSONObject, private val clock: () -> Long) {
    private val zone = ZoneId.systemDefault()
    private val random = SecureRandom()
    private val outlet = seed.getJSONObject("outlet")
    private val outletId = outlet.getInt("id")
    private val outletName = outlet.getString("name")
    private val taxRate = outlet.optDouble("tax_rate", 0.0)
    private val serviceRate = outlet.optDouble("service_charge_rate", 0.0)
    private val pairingCode = seed.getString("pairing_code")
    private val drawerEnabled = seed.optBoolean("drawer_enabled", true)
    private val tolerance = seed.optDouble("difference_tolerance", 0.0)
    private val defaultOpening = seed.optDouble("default_opening_balance", 0.0)

    private val users = seed.getJSONArray("users").objects().map {
        StubUser(
            it.getInt("id"), it.getString("name"), it.text("email"), it.text("role"), it.text("role_name"),
            it.text("pin").ifEmpty { null }, it.text("password").ifEmpty { null },
        )
    }
    private val kitchenCategories = seed.getJSONArray("categories").objects()
        .filter { it.optBoolean("kitchen", true) }.map { it.getInt("id") }.toSet()
    private val products = seed.getJSONArray("products").objects().associate { p ->
        val levels = p.optJSONObject("price_levels")
        val packaging = p.optJSONObject("packaging")
        p.getInt("id") to Product(
            p.getInt("id"), p.getString("name"), p.optInt("category_id", 0), p.optDouble("selling_price", 0.0),
            levels?.keys()?.asSequence()?.associateWith { levels.optDouble(it, 0.0) }.orEmpty(),
            p.optInt("dimsum_pieces", 0),
            packaging?.keys()?.asSequence()?.associate { it.toInt() to packaging.optDouble(it, 0.0) }.orEmpty(),
        )
    }
    private val methods = seed.getJSONArray("payment_methods").objects().associate {
        it.getInt("id") to Method(it.getInt("id"), it.text("code"), it.getString("name"), it.optBoolean("is_online_only", false))
    }
    private val salesTypes = seed.getJSONArray("price_levels").objects().map { it.getString("key") }
    private val onlineSalesTypes = seed.getJSONArray("online_sales_types").let { arr -> (0 until arr.length()).map { arr.getString(it) } }
    private val customers = seed.getJSONArray("customers").objects().associateBy { it.getInt("id") }
    private val promotions = seed.getJSONArray("promotions").objects().associateBy { it.getInt("id") }
    private val vouchers = seed.getJSONArray("vouchers").objects().associateBy { it.getInt("id") }
    private val packagingItems = seed.getJSONArray("packaging_items").objects().map {
        PackagingItem(it.getInt("id"), it.getString("name"), it.optString("unit", "pcs"))
    }
    private val employees = seed.getJSONArray("employees").objects()
    private val workShifts = seed.getJSONArray("work_shifts").objects()

    /** Packaging stock carried from shift to shift: the seed's opening quantities, then each close's count. */
    private val packagingStock = seed.getJSONArray("packaging_items").objects()
        .associate { it.getInt("id") to it.optDouble("opening_qty", 0.0) }.toMutableMap()

    private val tokens = mutableMapOf<String, StubUser>()
    private val devices = mutableMapOf<String, StubDevice>()
    private val sessions = mutableListOf<Session>()
    private val openBills = mutableListOf<OpenBill>()
    private val sales = mutableListOf<Sale>()
    private val drawer = mutableListOf<DrawerEntry>()
    private val attendance = mutableListOf<AttendanceRecord>()
    private val adjustments = mutableListOf<Adjustment>()
    private val sequences = mutableMapOf<String, Int>()

    private val printer = StubPrinter(
        outletName, outlet.optString("code", ""), taxRate, serviceRate,
        seed.getJSONArray("price_levels").objects().associate { it.getString("key") to it.getString("label") }, ::time,
    )

    // ---- tokens, device, sign-in -------------------------------------------------------------

    fun userForToken(token: String?): StubUser? = token?.let { tokens[it] }

    fun deviceForToken(token: String?): StubDevice? = token?.let { devices[it] }

    fun bootstrap(req: StubRequest): JSONObject = JSONObject()
        .put("device", req.device?.let { deviceJson(it) }.orNull())
        .put("device_enforced", false)
        .put("pin_users", JSONArray(users.filter { it.pin != null }.map {
            JSONObject().put("id", it.id).put("name", it.name).put("role", it.role).put("role_name", it.roleName)
        }))
        .put("authenticated", req.user != null)
        .put("user", req.user?.let { userJson(it) }.orNull())
        .put("pos_data", if (req.user != null) posData() else JSONObject.NULL)

    fun pairDevice(req: StubRequest): JSONObject {
        val device = pair(req.body.text("pairing_code"), req.body.text("device_name"))
        return JSONObject().put("device_token", device.token).put("device", deviceJson(device))
    }

    fun loginPin(req: StubRequest): JSONObject {
        val userId = req.body.idOrNull("user_id") ?: fail("Pilih kasir terlebih dahulu")
        val user = users.firstOrNull { it.id == userId && it.pin != null } ?: fail("Pengguna tidak ditemukan")
        val pin = req.body.text("pin")
        if (pin.isEmpty()) fail("PIN wajib diisi")
        if (pin != user.pin) fail("PIN salah")
        return signIn(user)
    }

    fun loginEmail(req: StubRequest): JSONObject {
        val email = req.body.text("email")
        val password = if (req.body.isNull("password")) "" else req.body.optString("password", "")
        if (email.isEmpty() || password.isEmpty()) fail("Email dan password wajib diisi")
        val user = users.firstOrNull { it.email.equals(email, true) && it.password != null && it.password == password }
            ?: fail("Email atau password salah")
        val code = req.body.text("pairing_code")
        val device = if (code.isNotEmpty()) pair(code, "") else null
        val answer = signIn(user)
        if (device != null) answer.put("device_token", device.token).put("device", deviceJson(device))
        return answer
    }

    fun logout(req: StubRequest): JSONObject {
        req.token?.let { tokens.remove(it) }
        return JSONObject().put("message", "Berhasil keluar")
    }

    private fun pair(code: String, name: String): StubDevice {
        if (code.isEmpty() || code != pairingCode) fail("Kode pairing salah")
        val id = next("device")
        val device = StubDevice(id, name.ifEmpty { "Android POS $id" }, newToken())
        devices[device.token] = device
        return device
    }

    private fun signIn(user: StubUser): JSONObject {
        val token = newToken()
        tokens[token] = user
        return JSONObject().put("token", token).put("token_type", "Bearer").put("user", userJson(user)).put("pos_data", posData())
    }

    private fun newToken(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun userJson(user: StubUser) = JSONObject().put("id", user.id).put("name", user.name).put("email", user.email)
        .put("outlet_id", outletId).put("outlet_name", outletName).put("role", user.role).put("role_name", user.roleName)

    private fun deviceJson(device: StubDevice) = JSONObject().put("id", device.id).put("name", device.name)
        .put("outlet_id", outletId).put("outlet_name", outletName)

    private fun posData(): JSONObject {
        val data = JSONObject()
        for (key in listOf(
            "outlet", "categories", "products", "payment_methods", "price_levels", "online_sales_types",
            "sales_type_payment_map", "customers", "promotions", "vouchers",
        )) data.put(key, seed.get(key))
        val session = openSession()
        val defaults = JSONObject()
        if (session != null) packagingRows(session).forEach { defaults.put(it.item.id.toString(), it.defaultPhysical) }
        else packagingStock.forEach { (id, qty) -> defaults.put(id.toString(), qty) }
        return data
            .put("packaging_items", JSONArray(packagingItems.map { packagingItemJson(it) }))
            .put("packaging_defaults", defaults)
            .put("active_session", session?.let { sessionJson(it) }.orNull())
            .put("suggested_opening", sessions.lastOrNull { it.status == "closed" }?.retainedBalance ?: defaultOpening)
            .put("drawer_enabled", drawerEnabled)
            .put("difference_tolerance", tolerance)
    }

    // ---- open bills --------------------------------------------------------------------------

    fun openBills(): JSONObject =
        JSONObject().put("open_bills", JSONArray(openBills.filter { it.status == "open" }.map { billSummaryJson(it) }))

    fun openBill(req: StubRequest): JSONObject = JSONObject().put("open_bill", billDetailJson(bill(req.id)))

    fun createOpenBill(req: StubRequest): JSONObject {
        val session = requireOpenSession()
        val id = (sequences["open_bill"] ?: 0) + 1
        val bill = OpenBill(id, "OB-%04d".format(id), session.id, req.user!!.name, clock())
        fillBill(bill, req.body)
        next("open_bill")
        openBills.add(bill)
        return JSONObject().put("open_bill", billDetailJson(bill))
    }

    fun updateOpenBill(req: StubRequest): JSONObject {
        val bill = bill(req.id)
        if (bill.status != "open") fail("Bill sudah ditutup")
        val version = req.body.idOrNull("lock_version") ?: fail("lock_version wajib diisi")
        if (version != bill.lockVersion) fail("Bill sudah diubah di perangkat lain, muat ulang", 409)
        fillBill(bill, req.body)
        bill.lockVersion++
        return JSONObject().put("open_bill", billDetailJson(bill))
    }

    fun openBillKitchen(req: StubRequest): JSONObject {
        val bill = bill(req.id)
        if (bill.items.none { it.kitchen }) fail("Bill tidak memiliki item dapur")
        return JSONObject().put("escpos_base64", printer.billKitchen(bill, time(clock())))
    }

    fun voidOpenBill(req: StubRequest): JSONObject {
        val bill = bill(req.id)
        val reason = req.body.text("reason").ifEmpty { fail("Alasan void wajib diisi") }
        if (bill.status != "open") fail("Bill sudah ditutup")
        bill.status = "void"
        bill.voidReason = reason
        return JSONObject().put("open_bill", billDetailJson(bill))
    }

    private fun fillBill(bill: OpenBill, body: JSONObject) {
        val salesType = salesType(body)
        val items = body.optJSONArray("items").objects()
        if (items.isEmpty()) fail("Bill harus berisi minimal satu item")
        val customerId = body.idOrNull("customer_id")
        val customerName = body.text("customer_name").ifEmpty { customerId?.let { customer(it).getString("name") }.orEmpty() }
        bill.items = items.map { item ->
            val product = product(item)
            val quantity = quantity(item)
            val price = product.priceFor(salesType)
            val discount = min(quantity * price, max(0.0, item.number("discount_amount") ?: 0.0))
            Line(next("open_bill_item"), product, quantity, price, discount, item.text("notes"), product.categoryId in kitchenCategories)
        }
        bill.label = body.text("label").ifEmpty { customerName }.ifEmpty { "Bill ${bill.id}" }
        bill.customerId = customerId
        bill.customerName = customerName
        bill.salesType = salesType
        bill.fulfillmentType = fulfillment(body)
        bill.notes = body.text("notes")
    }

    private fun bill(id: Int) = openBills.firstOrNull { it.id == id } ?: fail("Open bill tidak ditemukan", 404)

    private fun billSummaryJson(bill: OpenBill) = JSONObject()
        .put("id", bill.id).put("bill_number", bill.number).put("label", bill.label).put("status", bill.status)
        .put("cash_session_id", bill.sessionId).put("items_count", bill.items.size).put("subtotal", bill.subtotal)
        .put("customer_name", bill.customerName).put("sales_type", bill.salesType)
        .put("opened_by", bill.openedBy).put("opened_at", time(bill.openedAt)).put("lock_version", bill.lockVersion)

    private fun billDetailJson(bill: OpenBill) = billSummaryJson(bill)
        .put("customer_id", bill.customerId.orNull()).put("fulfillment_type", bill.fulfillmentType)
        .put("notes", bill.notes).put("void_reason", bill.voidReason.orNull()).put("sale_id", bill.saleId.orNull())
        .put("items", JSONArray(bill.items.map { lineJson(it) }))

    // ---- orders and sales --------------------------------------------------------------------

    fun createOrder(req: StubRequest): JSONObject {
        val session = openSession() ?: fail("Shift kasir belum dibuka")
        val body = req.body
        val salesType = salesType(body)
        val bill = body.idOrNull("open_bill_id")?.let { bill(it) }
        if (bill != null && bill.status != "open") fail("Open bill sudah ditutup")
        val promotion = body.idOrNull("promotion_id")?.let { promotions[it] ?: fail("Promo tidak ditemukan") }
        val voucher = body.idOrNull("voucher_id")?.let { vouchers[it] ?: fail("Voucher tidak ditemukan") }
        val customerId = body.idOrNull("customer_id")
        val customerName = body.text("customer_name").ifEmpty { customerId?.let { customer(it).getString("name") }.orEmpty() }
        val items = body.optJSONArray("items").objects()
        if (items.isEmpty()) fail("Keranjang masih kosong")

        // The same rules as the app's PosCartCalculator.
        val promoRules = promotion?.optJSONArray("rules").objects()
            .associate { it.getInt("category_id") to it.optDouble("discount_percent", 0.0) }
        val lines = items.map { item ->
            val product = product(item)
            val quantity = quantity(item)
            val price = product.priceFor(salesType)
            val gross = quantity * price
            val percent = promoRules[product.categoryId] ?: 0.0
            val promoDiscount = if (percent > 0) Math.rint(percent / 100.0 * gross * 100.0) / 100.0 else 0.0
            val discount = min(gross, max(max(0.0, item.number("discount_amount") ?: 0.0), promoDiscount))
            Line(next("sale_item"), product, quantity, price, discount, item.text("notes"), product.categoryId in kitchenCategories)
        }
        val subtotal = lines.sumOf { it.subtotal }
        val manualType = body.text("manual_discount_type").ifEmpty { "none" }
        val manualValue = body.number("manual_discount_value") ?: 0.0
        val voucherApplies = voucher != null && subtotal >= voucher.optDouble("min_purchase", 0.0)
        val rawDiscount = when {
            voucher != null && voucherApplies -> {
                val value = voucher.optDouble("discount_value", 0.0)
                if (voucher.text("discount_type") == "percentage") {
                    val cap = voucher.number("max_discount_amount")
                    val amount = value / 100.0 * subtotal
                    if (cap != null && cap > 0) min(amount, cap) else amount
                } else value
            }
            manualType == "percentage" && manualValue > 0 -> manualValue / 100.0 * subtotal
            manualType == "fixed" && manualValue > 0 -> manualValue
            else -> 0.0
        }
        val orderDiscount = min(max(0.0, rawDiscount), subtotal)
        val discountLabel = when {
            orderDiscount <= 0 -> ""
            voucher != null && voucherApplies -> "Voucher ${voucher.text("code")}"
            else -> "Diskon manual"
        }
        val afterDiscount = max(0.0, subtotal - orderDiscount)
        val service = afterDiscount * (serviceRate / 100.0)
        val tax = (afterDiscount + service) * (taxRate / 100.0)
        val total = Math.rint(afterDiscount + service + tax)
        val payments = settle(body.optJSONArray("payments").objects(), total, salesType)

        val now = clock()
        val day = date(now)
        val sameDay = sales.count { date(it.createdAt) == day }
        val invoice = "INV-%s-%04d".format(day.format(DateTimeFormatter.BASIC_ISO_DATE), sameDay + 1)
        val orderNumber = "A%03d".format(sameDay + 1)
        val sale = Sale(
            next("sale"), invoice, orderNumber, customerName.ifEmpty { orderNumber }, customerId, customerName,
            salesType, fulfillment(body), body.optBoolean("call_by_order_number", true), session.id, req.user!!.name,
            now, lines, orderDiscount, discountLabel, service, tax, total, payments, bill?.id,
        )
        sales.add(sale)
        if (bill != null) {
            bill.status = "closed"
            bill.saleId = sale.id
        }
        return JSONObject()
            .put("sale", saleJson(sale))
            .put("customer_escpos_base64", printer.receipt(sale, time(now)))
            .put("kitchen_escpos_base64", if (sale.hasKitchenItems) printer.saleKitchen(sale, time(now)) else JSONObject.NULL)
    }

    /**
     * Checks the payments against the total and books them: non-cash amounts as sent, cash as the
     * part of the total left for cash, the rest of the cash tendered being change.
     */
    private fun settle(input: List<JSONObject>, total: Double, salesType: String): List<Payment> {
        class Entry(val method: Method, val amount: Double, val tendered: Double, val reference: String)
        val entries = input.map { p ->
            val method = p.idOrNull("payment_method_id")?.let { methods[it] } ?: fail("Metode pembayaran tidak valid")
            if (method.onlineOnly && salesType !in onlineSalesTypes) fail("${method.name} hanya untuk pesanan online")
            val amount = p.number("amount") ?: 0.0
            if (amount < 0) fail("Nominal pembayaran tidak valid")
            Entry(method, amount, p.number("tendered_amount") ?: amount, p.text("reference_number"))
        }
        val nonCash = entries.filter { !it.method.isCash }.sumOf { it.amount }
        val cashGiven = entries.filter { it.method.isCash }.sumOf { it.tendered }
        if (nonCash + cashGiven + 0.005 < total) fail("Pembayaran kurang ${rupiah(total - nonCash - cashGiven)}")
        if (nonCash > total + 0.005) fail("Pembayaran non-tunai melebihi total ${rupiah(total)}")
        var cashDue = max(0.0, total - nonCash)
        return entries.map { e ->
            if (e.method.isCash) {
                val applied = min(e.tendered, cashDue)
                cashDue -= applied
                Payment(e.method, applied, e.tendered, e.tendered - applied, e.reference)
            } else {
                Payment(e.method, e.amount, e.amount, 0.0, e.reference)
            }
        }
    }

    fun salesHistory(req: StubRequest): JSONObject {
        val search = req.query["search"].orEmpty().trim()
        val list = salesInRange(req).filter {
            search.isEmpty() || it.invoiceNumber.contains(search, true) || it.orderNumber.contains(search, true)
        }.sortedWith(compareByDescending<Sale> { it.createdAt }.thenByDescending { it.id })
        val completed = list.filter { it.status == "completed" }
        val gross = completed.sumOf { it.total }
        val summary = JSONObject()
            .put("transactions", completed.size)
            .put("void_transactions", list.count { it.status == "void" })
            .put("gross_sales", gross)
            .put("avg_ticket", if (completed.isEmpty()) 0.0 else gross / completed.size)
            .put("server_now_epoch_ms", clock())
        return JSONObject().put("summary", summary).put("sales", JSONArray(list.map { saleJson(it) }))
    }

    fun salesRecap(req: StubRequest): JSONObject {
        val (from, to) = dateRange(req)
        val list = salesInRange(req)
        return JSONObject().put("escpos_base64", printer.recap(from.toString(), to.toString(), list, time(clock())))
    }

    fun saleReceipt(req: StubRequest): JSONObject =
        JSONObject().put("escpos_base64", printer.receipt(sale(req.id), time(clock())))

    fun saleKitchen(req: StubRequest): JSONObject {
        val sale = sale(req.id)
        if (!sale.hasKitchenItems) fail("Transaksi tidak memiliki item dapur")
        return JSONObject().put("escpos_base64", printer.saleKitchen(sale, time(clock())))
    }

    fun voidSale(req: StubRequest): JSONObject {
        val sale = sale(req.id)
        val reason = req.body.text("reason").ifEmpty { fail("Alasan void wajib diisi") }
        if (sale.status == "void") fail("Transaksi sudah di-void")
        if (session(sale.sessionId).status != "open") fail("Shift transaksi ini sudah ditutup")
        sale.status = "void"
        sale.voidReason = reason
        sale.voidedAt = clock()
        return JSONObject().put("sale", saleJson(sale))
    }

    private fun sale(id: Int) = sales.firstOrNull { it.id == id } ?: fail("Transaksi tidak ditemukan", 404)

    private fun salesInRange(req: StubRequest): List<Sale> {
        val (from, to) = dateRange(req)
        return sales.filter { date(it.createdAt) in from..to }
    }

    private fun dateRange(req: StubRequest): Pair<LocalDate, LocalDate> {
        fun parse(key: String): LocalDate = req.query[key]?.trim()?.takeIf { it.isNotEmpty() }?.let {
            runCatching { LocalDate.parse(it) }.getOrNull() ?: fail("Format tanggal tidak valid")
        } ?: date(clock())
        val from = parse("date_from")
        val to = parse("date_to")
        if (from > to) fail("Tanggal awal melewati tanggal akhir")
        return from to to
    }

    private fun saleJson(sale: Sale): JSONObject {
        val completedAt = sale.checklistCompletedAt
        return JSONObject()
            .put("id", sale.id).put("invoice_number", sale.invoiceNumber).put("order_number", sale.orderNumber)
            .put("order_recipient", sale.recipient).put("customer_id", sale.customerId.orNull())
            .put("customer_name", sale.customerName).put("sales_type", sale.salesType)
            .put("fulfillment_type", sale.fulfillmentType).put("call_by_order_number", sale.callByOrderNumber)
            .put("status", sale.status).put("subtotal", sale.gross).put("item_discount_amount", sale.itemDiscount)
            .put("order_discount_amount", sale.orderDiscount).put("discount_amount", sale.discount)
            .put("service_charge_amount", sale.service).put("tax_amount", sale.tax).put("total_amount", sale.total)
            .put("paid_amount", sale.payments.sumOf { it.tendered }).put("change_amount", sale.change)
            .put("created_at", time(sale.createdAt)).put("created_at_epoch_ms", sale.createdAt)
            .put("cashier_name", sale.cashierName).put("cash_session_id", sale.sessionId)
            .put("open_bill_id", sale.openBillId.orNull()).put("void_reason", sale.voidReason.orNull())
            .put("has_kitchen_items", sale.hasKitchenItems)
            .put("checklist_checked_item_ids", JSONArray(sale.checkedItemIds.toList()))
            .put("checklist_completed_at", completedAt?.let { time(it) }.orNull())
            .put("checklist_completed_at_epoch_ms", completedAt.orNull())
            .put("prep_duration_seconds", completedAt?.let { (it - sale.createdAt) / 1000 }.orNull())
            .put("items", JSONArray(sale.items.map { lineJson(it) }))
            .put("payments", JSONArray(sale.payments.map {
                JSONObject().put("payment_method_id", it.method.id).put("method_name", it.method.name)
                    .put("method_code", it.method.code).put("amount", it.amount).put("tendered_amount", it.tendered)
                    .put("change_amount", it.change).put("reference_number", it.reference)
            }))
    }

    private fun lineJson(line: Line) = JSONObject()
        .put("id", line.id).put("product_id", line.product.id).put("product_name", line.product.name)
        .put("category_id", line.product.categoryId).put("quantity", line.quantity).put("unit_price", line.unitPrice)
        .put("discount_amount", line.discount).put("subtotal", line.subtotal).put("notes", line.notes)
        .put("is_kitchen", line.kitchen)

    // ---- shift and drawer --------------------------------------------------------------------

    fun shift(): JSONObject {
        val session = openSession()
        val ledger = if (session == null) emptyList() else drawer.filter { it.sessionId == session.id }.reversed()
        return JSONObject().put("session", session?.let { sessionJson(it) }.orNull())
            .put("ledger", JSONArray(ledger.map { drawerJson(it) }))
    }

    fun openShift(req: StubRequest): JSONObject {
        if (openSession() != null) fail("Shift kasir sudah dibuka")
        val opening = req.body.number("opening_balance") ?: fail("Saldo awal wajib diisi")
        if (opening < 0) fail("Saldo awal tidak boleh negatif")
        val now = clock()
        val sameDay = sessions.count { date(it.openedAt) == date(now) }
        val id = next("session")
        val number = "SHIFT-%s-%02d".format(date(now).format(DateTimeFormatter.BASIC_ISO_DATE), sameDay + 1)
        val session = Session(id, number, req.user!!.id, req.user.name, now, opening, packagingStock.toMap())
        sessions.add(session)
        return JSONObject().put("session", sessionJson(session))
    }

    fun addDrawerEntry(req: StubRequest): JSONObject {
        val session = requireOpenSession()
        val direction = req.body.text("direction")
        if (direction != "in" && direction != "out") fail("Arah kas harus in atau out")
        val amount = req.body.number("amount") ?: 0.0
        if (amount <= 0) fail("Nominal harus lebih dari 0")
        val description = req.body.text("description").ifEmpty { fail("Keterangan wajib diisi") }
        val entry = DrawerEntry(
            next("drawer"), session.id, direction, amount, req.body.text("recipient_name").ifEmpty { "-" },
            description, req.user!!.name, clock(),
        )
        drawer.add(entry)
        return JSONObject().put("entry", drawerJson(entry)).put("session", sessionJson(session))
    }

    fun voidDrawerEntry(req: StubRequest): JSONObject {
        val entry = drawer.firstOrNull { it.id == req.id } ?: fail("Catatan kas tidak ditemukan", 404)
        val reason = req.body.text("reason").ifEmpty { fail("Alasan void wajib diisi") }
        if (entry.status == "void") fail("Catatan kas sudah di-void")
        if (session(entry.sessionId).status != "open") fail("Shift catatan ini sudah ditutup")
        entry.status = "void"
        entry.voidReason = reason
        return JSONObject().put("entry", drawerJson(entry))
    }

    fun closeContext(): JSONObject {
        val session = openSession() ?: return JSONObject().put("session", JSONObject.NULL)
        val figures = figures(session)
        val rows = packagingRows(session)
        val sold = completedSales(session).flatMap { it.items }
        val posted = drawer.filter { it.sessionId == session.id && it.status == "posted" }
        fun drawerRows(direction: String) = JSONArray(posted.filter { it.direction == direction }.map {
            JSONObject().put("id", it.id).put("description", it.description).put("recipient_name", it.recipientName)
                .put("source_label", "Laci kasir").put("amount", it.amount).put("timestamp_millis", it.createdAt)
        })
        return JSONObject()
            .put("session", sessionJson(session))
            .put("transactions_count", figures.orders)
            .put("payment_stats", JSONArray(figures.paymentStats.map { (name, count, total) ->
                JSONObject().put("name", name).put("count", count).put("total", total)
            }))
            .put("drawer_enabled", drawerEnabled)
            .put("difference_tolerance", tolerance)
            .put("drawer_expenses", drawerRows("out"))
            .put("drawer_cash_ins", drawerRows("in"))
            .put("packaging_rows", JSONArray(rows.map { row ->
                JSONObject().put("item", packagingItemJson(row.item)).put("opening_qty", row.opening)
                    .put("approved_in", row.approvedIn).put("approved_out", row.approvedOut)
                    .put("pending_in", row.pendingIn).put("pending_out", row.pendingOut)
                    .put("available", row.available).put("estimated", row.estimated)
                    .put("default_physical", row.defaultPhysical)
            }))
            .put("has_pending_packaging", adjustments.any { it.sessionId == session.id && it.status == "pending" })
            .put("dimsum_pieces_sold", sold.sumOf { it.quantity * it.product.dimsumPieces }.toInt())
            .put("unmapped_products", JSONArray(sold.filter { it.product.packaging.isEmpty() }
                .groupBy { it.product.name }.map { (name, lines) ->
                    JSONObject().put("product_name", name).put("qty_sold", lines.sumOf { it.quantity })
                }))
            .put("pending_clock_outs", JSONArray(activeAttendance().map { record ->
                JSONObject().put("id", record.employeeId).put("user_name", employee(record.employeeId).getString("name"))
                    .put("clock_in", clockTime(record.clockIn))
            }))
            .put("pending_open_bills", JSONArray(openBills.filter { it.status == "open" }.map {
                JSONObject().put("id", it.id).put("bill_number", it.number).put("label", it.label).put("subtotal", it.subtotal)
                    .put("created_at", time(it.openedAt))
            }))
    }

    fun closeShift(req: StubRequest): JSONObject {
        val session = session(req.id)
        if (session.status != "open") fail("Shift sudah ditutup")
        if (activeAttendance().isNotEmpty()) fail("Masih ada staf yang belum clock out")
        if (openBills.any { it.status == "open" }) fail("Masih ada open bill yang belum diselesaikan")
        val actual = req.body.number("actual_balance") ?: fail("Saldo aktual wajib diisi")
        val retained = req.body.number("retained_balance") ?: 0.0
        if (actual < 0 || retained < 0) fail("Nominal tidak boleh negatif")
        if (retained > actual) fail("Saldo yang ditinggal tidak boleh melebihi saldo aktual")
        val physicalJson = req.body.optJSONObject("packaging_physical")
        val physical = physicalJson?.keys()?.asSequence()?.mapNotNull { key ->
            val id = key.toIntOrNull()?.takeIf { id -> packagingItems.any { it.id == id } } ?: return@mapNotNull null
            val qty = physicalJson.number(key) ?: return@mapNotNull null
            if (qty < 0) fail("Jumlah kemasan tidak boleh negatif")
            id to qty
        }?.toMap().orEmpty()
        val rows = packagingRows(session)
        session.actualBalance = actual
        session.retainedBalance = retained
        session.difference = actual - figures(session).expected
        session.notes = req.body.text("notes")
        session.packagingPhysical = physical
        session.closedAt = clock()
        session.status = "closed"
        rows.forEach { packagingStock[it.item.id] = physical[it.item.id] ?: max(0.0, it.available - it.used) }
        return JSONObject().put("session", sessionJson(session)).put("escpos_base64", shiftReport(session))
    }

    fun shiftReport(req: StubRequest): JSONObject = JSONObject().put("escpos_base64", shiftReport(session(req.id)))

    private fun shiftReport(session: Session): String =
        printer.shiftReport(session, figures(session), packagingRows(session), time(clock()))

    private fun openSession(): Session? = sessions.lastOrNull { it.status == "open" }

    private fun requireOpenSession(): Session = openSession() ?: fail("Shift kasir belum dibuka")

    private fun session(id: Int) = sessions.firstOrNull { it.id == id } ?: fail("Shift tidak ditemukan", 404)

    private fun completedSales(session: Session) = sales.filter { it.sessionId == session.id && it.status == "completed" }

    private fun figures(session: Session): SessionFigures {
        val done = completedSales(session)
        val voided = sales.filter { it.sessionId == session.id && it.status == "void" }
        val payments = done.flatMap { it.payments }
        fun paid(filter: (Method) -> Boolean) = payments.filter { filter(it.method) }.sumOf { it.amount }
        val cash = paid { it.isCash }
        val qris = paid { it.code.equals("QRIS", true) }
        val card = paid { it.code.uppercase() in setOf("DEBIT", "CREDIT", "CARD") }
        val others = paid { !it.isCash } - qris - card
        val posted = drawer.filter { it.sessionId == session.id && it.status == "posted" }
        val cashIn = posted.filter { it.direction == "in" }.sumOf { it.amount }
        val expense = posted.filter { it.direction == "out" }.sumOf { it.amount }
        val stats = payments.groupBy { it.method }.map { (method, list) -> Triple(method.name, list.size, list.sumOf { it.amount }) }
        return SessionFigures(
            done.size, done.sumOf { it.total }, cash, qris, card, others, done.sumOf { it.discount },
            voided.sumOf { it.total }, voided.size, cashIn, expense, session.openingBalance + cash + cashIn - expense, stats,
        )
    }

    private fun sessionJson(session: Session): JSONObject {
        val f = figures(session)
        return JSONObject()
            .put("id", session.id).put("session_number", session.number).put("outlet_id", outletId)
            .put("outlet_name", outletName).put("user_id", session.userId).put("user_name", session.userName)
            .put("status", session.status).put("opening_balance", session.openingBalance)
            .put("expected_balance", f.expected).put("actual_balance", session.actualBalance.orNull())
            .put("difference", session.difference).put("retained_balance", session.retainedBalance.orNull())
            .put("total_sales", f.totalSales).put("total_cash", f.cash).put("total_non_cash", f.nonCash)
            .put("total_cash_expense", f.cashExpense).put("total_noncash_expense", 0.0).put("total_cash_in", f.cashIn)
            .put("opened_at", time(session.openedAt)).put("opened_at_millis", session.openedAt)
            .put("closed_at", session.closedAt?.let { time(it) }.orNull()).put("closed_at_millis", session.closedAt.orNull())
            .put("notes", session.notes)
            .put("total_orders", f.orders).put("total_qris", f.qris).put("total_card", f.card).put("total_others", f.others)
            .put("total_discount", f.discount).put("total_voids", f.voids).put("total_void_transactions", f.voidCount)
            .put("total_cash_in_capital", 0.0).put("total_debt_payment", 0.0).put("total_expenses_living_cost", 0.0)
            .put("shift", workShiftAt(session.openedAt).orNull()).put("cashier_shift", workShiftAt(session.openedAt).orNull())
    }

    /** The name of the work shift whose hours hold that moment, if any. */
    private fun workShiftAt(millis: Long): String? {
        val timeOfDay = clockTime(millis)
        return workShifts.firstOrNull { timeOfDay >= it.getString("start_time") && timeOfDay < it.getString("end_time") }?.getString("name")
    }

    private fun drawerJson(entry: DrawerEntry) = JSONObject()
        .put("id", entry.id).put("cash_session_id", entry.sessionId).put("direction", entry.direction)
        .put("payment_source", "drawer").put("status", entry.status).put("amount", entry.amount)
        .put("recipient_name", entry.recipientName).put("description", entry.description)
        .put("created_by", entry.createdBy).put("created_at", time(entry.createdAt))
        .put("created_at_millis", entry.createdAt).put("void_reason", entry.voidReason.orNull())

    // ---- packaging ---------------------------------------------------------------------------

    internal class PackagingRow(
        val item: PackagingItem,
        val opening: Double,
        val approvedIn: Double,
        val approvedOut: Double,
        val pendingIn: Double,
        val pendingOut: Double,
        val used: Double,
        val physical: Double?,
    ) {
        val available: Double get() = opening + approvedIn - approvedOut
        /** What the sales of the shift are estimated to have used. */
        val estimated: Double get() = used
        val defaultPhysical: Double get() = physical ?: max(0.0, available - used)
    }

    private fun packagingRows(session: Session): List<PackagingRow> {
        val sold = completedSales(session).flatMap { it.items }
        return packagingItems.map { item ->
            val requests = adjustments.filter { it.sessionId == session.id && it.item.id == item.id }
            fun sum(status: String, type: String) = requests.filter { it.status == status && it.type == type }.sumOf { it.qty }
            PackagingRow(
                item, session.packagingOpening[item.id] ?: 0.0,
                sum("approved", "in"), sum("approved", "out"), sum("pending", "in"), sum("pending", "out"),
                sold.sumOf { it.quantity * (it.product.packaging[item.id] ?: 0.0) }, session.packagingPhysical[item.id],
            )
        }
    }

    fun packagingAdjustments(): JSONObject {
        val session = openSession()
        val list = if (session == null) emptyList() else adjustments.filter { it.sessionId == session.id }.reversed()
        return JSONObject().put("adjustments", JSONArray(list.map { adjustmentJson(it) }))
    }

    fun createPackagingAdjustments(req: StubRequest): JSONObject {
        val session = requireOpenSession()
        val type = req.body.text("type")
        if (type != "in" && type != "out") fail("Jenis penyesuaian harus in atau out")
        val reason = req.body.text("reason").ifEmpty { fail("Alasan wajib diisi") }
        val wanted = req.body.optJSONArray("items").objects().mapNotNull { entry ->
            val qty = entry.number("qty") ?: 0.0
            if (qty <= 0) return@mapNotNull null
            val id = entry.idOrNull("packaging_item_id")
            (packagingItems.firstOrNull { it.id == id } ?: fail("Item kemasan tidak ditemukan")) to qty
        }
        if (wanted.isEmpty()) fail("Isi jumlah minimal satu item")
        val created = wanted.map { (item, qty) ->
            Adjustment(next("adjustment"), session.id, item, type, qty, reason, req.body.text("note"), req.user!!.name, clock())
        }
        adjustments.addAll(created)
        return JSONObject().put("adjustments", JSONArray(created.map { adjustmentJson(it) }))
    }

    private fun adjustmentJson(a: Adjustment) = JSONObject()
        .put("id", a.id).put("packaging_item_id", a.item.id).put("packaging_item_name", a.item.name).put("unit", a.item.unit)
        .put("type", a.type).put("qty", a.qty).put("reason", a.reason).put("note", a.note.ifEmpty { null }.orNull())
        .put("status", a.status).put("requested_by_name", a.requestedBy).put("created_at", time(a.createdAt))

    private fun packagingItemJson(item: PackagingItem) = JSONObject().put("id", item.id).put("name", item.name).put("unit", item.unit)

    // ---- attendance --------------------------------------------------------------------------

    fun attendance(): JSONObject {
        val today = date(clock())
        val list = employees.map { e ->
            val id = e.getInt("id")
            val active = attendance.lastOrNull { it.employeeId == id && it.clockOut == null }
            val done = attendance.lastOrNull { it.employeeId == id && it.clockOut != null && date(it.clockIn) == today }
            JSONObject().put("id", id).put("name", e.getString("name")).put("role_name", e.optString("role_name", "Staff"))
                .put("outlet_name", e.text("outlet_name").ifEmpty { outletName })
                .put("is_cross_outlet", e.optBoolean("is_cross_outlet", false))
                .put("active_attendance", active?.let {
                    JSONObject().put("id", it.id).put("shift_id", it.shiftId).put("shift_name", it.shiftName)
                        .put("clock_in", clockTime(it.clockIn)).put("status", if (it.lateMinutes > 0) "late" else "on_time")
                        .put("late_minutes", it.lateMinutes)
                }.orNull())
                .put("completed_attendance", done?.let {
                    val minutes = (it.clockOut!! - it.clockIn) / 60_000
                    JSONObject().put("id", it.id).put("shift_name", it.shiftName).put("clock_in", clockTime(it.clockIn))
                        .put("clock_out", clockTime(it.clockOut!!)).put("duration", "${minutes / 60}j ${minutes % 60}m")
                }.orNull())
        }
        return JSONObject().put("employees", JSONArray(list)).put("shifts", JSONArray(workShifts.map {
            JSONObject().put("id", it.getInt("id")).put("name", it.getString("name"))
                .put("start_time", it.text("start_time")).put("end_time", it.text("end_time"))
        }))
    }

    fun clockIn(req: StubRequest): JSONObject {
        val employee = employee(req.body.idOrNull("employee_id") ?: fail("Karyawan wajib dipilih"))
        val shiftId = req.body.idOrNull("shift_id") ?: fail("Shift kerja wajib dipilih")
        val shift = workShifts.firstOrNull { it.getInt("id") == shiftId } ?: fail("Shift kerja tidak ditemukan")
        val id = employee.getInt("id")
        if (attendance.any { it.employeeId == id && it.clockOut == null }) fail("Karyawan sudah clock in")
        val now = clock()
        val clockIn = Instant.ofEpochMilli(now).atZone(zone).toLocalDateTime()
        val start = LocalDateTime.of(clockIn.toLocalDate(), LocalTime.parse(shift.text("start_time")))
        val late = max(0L, Duration.between(start, clockIn).toMinutes()).toInt()
        val record = AttendanceRecord(next("attendance"), id, shiftId, shift.getString("name"), now, late)
        attendance.add(record)
        return JSONObject().put("message", "Clock in ${employee.getString("name")} berhasil").put("attendance_id", record.id)
    }

    fun clockOut(req: StubRequest): JSONObject {
        val employee = employee(req.body.idOrNull("employee_id") ?: fail("Karyawan wajib dipilih"))
        val record = attendance.lastOrNull { it.employeeId == employee.getInt("id") && it.clockOut == null }
            ?: fail("Karyawan belum clock in")
        record.clockOut = clock()
        return JSONObject().put("message", "Clock out ${employee.getString("name")} berhasil").put("attendance_id", record.id)
    }

    private fun activeAttendance() = attendance.filter { it.clockOut == null }

    private fun employee(id: Int) = employees.firstOrNull { it.getInt("id") == id } ?: fail("Karyawan tidak ditemukan", 404)

    // ---- kitchen checklist -------------------------------------------------------------------

    fun checklist(): JSONObject {
        val session = openSession()
        val list = if (session == null) emptyList() else completedSales(session).filter { it.hasKitchenItems }
        val summary = JSONObject().put("server_now_epoch_ms", clock()).put("total", list.size)
            .put("completed", list.count { it.checklistCompletedAt != null })
        return JSONObject().put("summary", summary).put("sales", JSONArray(list.sortedBy { it.id }.map { saleJson(it) }))
    }

    fun toggleChecklist(req: StubRequest): JSONObject {
        val sale = sale(req.id)
        if (sale.status != "completed") fail("Transaksi sudah di-void")
        val itemId = req.body.idOrNull("item_id") ?: fail("Item wajib dipilih")
        if (sale.items.none { it.id == itemId }) fail("Item tidak ada di pesanan ini")
        if (req.body.optBoolean("checked", true)) sale.checkedItemIds.add(itemId) else sale.checkedItemIds.remove(itemId)
        val allChecked = sale.items.all { it.id in sale.checkedItemIds }
        if (!allChecked) sale.checklistCompletedAt = null
        else if (sale.checklistCompletedAt == null) sale.checklistCompletedAt = clock()
        return JSONObject().put("sale", saleJson(sale))
    }

    fun printChecklist(req: StubRequest): JSONObject =
        JSONObject().put("escpos_base64", printer.checklist(sale(req.id), time(clock())))

    // ---- common checks and formats -----------------------------------------------------------

    private fun salesType(body: JSONObject): String {
        val type = body.text("sales_type").ifEmpty { "regular" }
        if (type !in salesTypes) fail("Tipe penjualan tidak valid")
        return type
    }

    private fun fulfillment(body: JSONObject): String = body.text("fulfillment_type").ifEmpty { "dine_in" }

    private fun product(item: JSONObject): Product =
        item.idOrNull("product_id")?.let { products[it] } ?: fail("Produk tidak ditemukan")

    private fun quantity(item: JSONObject): Double =
        (item.number("quantity") ?: 0.0).takeIf { it > 0 } ?: fail("Jumlah item harus lebih dari 0")

    private fun customer(id: Int): JSONObject = customers[id] ?: fail("Pelanggan tidak ditemukan")

    private fun next(kind: String): Int = (sequences[kind] ?: 0).plus(1).also { sequences[kind] = it }

    private fun date(millis: Long): LocalDate = Instant.ofEpochMilli(millis).atZone(zone).toLocalDate()

    private fun time(millis: Long): String = TIME.format(Instant.ofEpochMilli(millis).atZone(zone))

    private fun clockTime(millis: Long): String = CLOCK.format(Instant.ofEpochMilli(millis).atZone(zone))

    private companion object {
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val CLOCK: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
