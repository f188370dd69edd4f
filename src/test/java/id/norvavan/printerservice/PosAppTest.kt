package id.norvavan.printerservice

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * Runs MainActivity against the stub POS server started for each test, with one paired Bluetooth
 * printer that the host's shadows stand in for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp")
abstract class PosAppTest {
    protected val server = PosStubServer()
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
        }

        override fun after() = server.stop()
    }).around(compose)

    protected fun waitFor(condition: () -> Boolean) {
        compose.waitUntil(15_000) { condition() }
        compose.waitForIdle()
    }

    protected fun click(text: String) {
        compose.onNodeWithText(text).performClick()
        compose.waitForIdle()
    }

    protected fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    protected fun signInWithPin(name: String = "Sari Wulandari", pin: String = "123456") {
        waitFor { state.screenMode == PosScreenMode.AUTH }
        click(name)
        pin.forEach { click(it.toString()) }
        waitFor { state.screenMode == PosScreenMode.MAIN_POS }
    }

    /** Bytes that reached the paired printer's socket, read until [count] bytes came. */
    protected fun printed(count: Int): ByteArray {
        val socket = printerDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        val sink = shadowOf(socket).outputStreamSink
        val out = ByteArray(count)
        var read = 0
        while (read < count) {
            val n = sink.read(out, read, count - read)
            if (n < 0) break
            read += n
        }
        return out.copyOf(read)
    }
}
