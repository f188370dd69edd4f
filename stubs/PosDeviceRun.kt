/*
 * Stand-in for the Android device, not part of the app: starts the stub POS server, saves its URL
 * in the app's settings, pairs one Bluetooth printer through Robolectric's shadows and launches
 * MainActivity under Robolectric on a tablet-sized screen. It prints the texts on the screen and
 * saves a screenshot to target/screen.png. Run it with `mvn -q test-compile exec:exec@run`.
 */
package id.norvavan.printerservice.stub

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import id.norvavan.printerservice.MainActivity
import id.norvavan.printerservice.PrinterStorage
import id.norvavan.printerservice.ui.PosScreenMode
import java.io.File
import java.io.FileOutputStream
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBluetoothDevice

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-xhdpi")
class PosDeviceRun {
    private val server = PosStubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            server.start(0)
            val app = ApplicationProvider.getApplicationContext<Application>()
            PrinterStorage(app).saveServerUrl(server.baseUrl)
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
            val adapter = BluetoothAdapter.getDefaultAdapter()
            shadowOf(adapter).setEnabled(true)
            val printer = ShadowBluetoothDevice.newInstance("66:55:44:33:22:11")
            shadowOf(printer).setName("Printer Kasir")
            shadowOf(adapter).setBondedDevices(setOf(printer))
        }

        override fun after() = server.stop()
    }).around(compose)

    @Test
    fun run() {
        compose.waitUntil(15_000) { compose.activity.state.screenMode != PosScreenMode.LOADING_INIT }
        compose.waitForIdle()
        println("Server: ${server.baseUrl}")
        println("Screen: ${compose.activity.state.screenMode}")
        texts(compose.onRoot().fetchSemanticsNode()).forEach { println("  $it") }
        val view = compose.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }
}
