package id.norvavan.printerservice

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import id.norvavan.printerservice.stub.PosStubServer
import id.norvavan.printerservice.ui.PosScreenMode
import java.util.UUID
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * Runs MainActivity against the stub POS server started for each test, with one paired Bluetooth
 * printer that the host's shadows stand in for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp", shadows = [PosAppTest.OnePrinterSocket::class])
abstract class PosAppTest {
    /** Every RFCOMM socket to the printer is the shadow's one socket, whose output a test reads. */
    @Implements(BluetoothDevice::class)
    class OnePrinterSocket : ShadowBluetoothDevice() {
        @Implementation
        protected fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket = createRfcommSocketToServiceRecord(uuid)
    }

    /** The stub server's clock; null follows the real time. */
    protected var fakeNow: Long? = null
    protected val server = PosStubServer(clock = { fakeNow ?: System.currentTimeMillis() })
    /** Every byte that reached the paired printer's socket. */
    protected val printedBytes = java.io.ByteArrayOutputStream()
    protected val compose = createAndroidComposeRule<MainActivity>()
    protected lateinit var printerDevice: BluetoothDevice
    protected val storage get() = PrinterStorage(ApplicationProvider.getApplicationContext<Application>())
    protected val state get() = compose.activity.state

    /** Where the app is pointed before it starts; the stub server unless a test says otherwise. */
    protected open fun serverUrl() = server.baseUrl

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            server.start(0)
            storage.saveServerUrl(serverUrl())
            shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
            val adapter = BluetoothAdapter.getDefaultAdapter()
            shadowOf(adapter).setEnabled(true)
            printerDevice = ShadowBluetoothDevice.newInstance("66:55:44:33:22:11")
            shadowOf(printerDevice).setName("Printer Kasir")
            shadowOf(adapter).setBondedDevices(setOf(printerDevice))
            val sink = shadowOf(printerDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).outputStreamSink
            Thread {
                val buffer = ByteArray(512)
                while (true) {
                    val n = runCatching { sink.read(buffer) }.getOrDefault(-1)
                    if (n < 0) break
                    synchronized(printedBytes) { printedBytes.write(buffer, 0, n) }
                }
            }.apply { isDaemon = true }.start()
        }

        override fun after() = server.stop()
    }).around(compose)

    /**
     * Waits for work on other threads. The main looper's clock moves on while waiting, since the
     * printer's pauses between chunks (SystemClock.sleep off the main thread) wait for it.
     */
    protected fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Condition still not met after 15 s" }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(10)
        }
        compose.waitForIdle()
    }

    /** Clicks a node by its text, scrolled into view first when it lies in a scrolling list. */
    protected fun click(text: String) {
        val node = compose.onNodeWithText(text)
        runCatching { node.performScrollTo() }
        node.performClick()
        compose.waitForIdle()
    }

    protected fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    protected fun signInWithPin(name: String = "Sari Wulandari", pin: String = "123456") {
        waitFor { state.screenMode == PosScreenMode.AUTH }
        click(name)
        pin.forEach { click(it.toString()) }
        waitFor { state.screenMode == PosScreenMode.MAIN_POS }
    }

    /** The printed bytes read as text, ESC/POS commands included. */
    protected fun printedText() = synchronized(printedBytes) { String(printedBytes.toByteArray(), Charsets.ISO_8859_1) }

    /** The app's own client, signed in as the app is, for setting up data on the server. */
    protected val api get() = PosApiClient(storage)

    protected fun clickFirst(text: String) {
        val node = compose.onAllNodesWithText(text)[0]
        runCatching { node.performScrollTo() }
        node.performClick()
        compose.waitForIdle()
    }

    /** Opens a shift and sells [quantity] of a product (and of [more]) for cash on the server; the sale's JSON. */
    protected fun sell(productId: Int = 1, quantity: Double = 1.0, tendered: Double = 100000.0, more: List<Int> = emptyList()): org.json.JSONObject {
        api.post("/shift/open", org.json.JSONObject().put("opening_balance", 200000.0))
        val items = org.json.JSONArray()
        (listOf(productId) + more).forEach { items.put(org.json.JSONObject().put("product_id", it).put("quantity", quantity)) }
        val body = org.json.JSONObject()
            .put("items", items)
            .put("sales_type", "regular").put("fulfillment_type", "dine_in")
            .put("payments", org.json.JSONArray().put(org.json.JSONObject().put("payment_method_id", 1).put("amount", tendered).put("tendered_amount", tendered)))
        return api.post("/orders", body).json!!.getJSONObject("sale")
    }

    /** Opens the cashier's shift from the shift tab with the suggested opening balance. */
    protected fun openShiftInApp() {
        tab("Shift")
        waitFor { !state.loadingVisible }
        click("Buka Shift Sekarang")
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { state.catalog?.activeSession != null }
    }

    /** Switches to a tab of the top bar; the tab comes first where its label repeats. */
    protected fun tab(label: String) = clickFirst(label)

    /** Saves the paired printer for a role, as the printer settings dialog does. */
    protected fun usePrinterFor(role: String) = storage.savePrinter(role, "Printer Kasir", printerDevice.address)
}
