package id.norvavan.printerservice

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import id.norvavan.printerservice.ui.PosRootApp
import id.norvavan.printerservice.ui.PosUiStateHolder

/**
 * The launcher: creates the storage, the API client, the Bluetooth printer, the UI state and the
 * one class that carries out every UI action, then shows the POS.
 */
class MainActivity : ComponentActivity() {
    val state = PosUiStateHolder()
    private lateinit var printer: BluetoothPrinter

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        val storage = PrinterStorage(this)
        printer = BluetoothPrinter(this)
        val controller = PosUiController(this, state, storage, PosApiClient(storage), printer)
        setContent { PosRootApp(state, controller) }
        controller.start()
    }

    override fun onDestroy() {
        printer.closeAll()
        super.onDestroy()
    }
}
