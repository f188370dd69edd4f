/*
 * Checks PrinterStorage on Robolectric's application context: printers saved per role, the server
 * URL normalised as it is saved, and tokens removed rather than kept blank.
 */
package id.norvavan.printerservice

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrinterStorageTest {
    private val storage = PrinterStorage(ApplicationProvider.getApplicationContext<Application>())

    @Test
    fun printersAreKeptPerRoleAndCleared() {
        storage.savePrinter("customer", "Struk", "AA:BB")
        storage.savePrinter("kitchen", "Dapur", "CC:DD")
        // Clearing the kitchen role leaves the customer printer in place.
        storage.clearPrinter("kitchen")
        assertEquals(SavedPrinter("Struk", "AA:BB"), storage.getPrinter("customer"))
        assertNull(storage.getPrinter("kitchen"))
    }

    @Test
    fun serverUrlIsNormalizedAndResetToTheDefault() {
        // The value read back is normalised: http is added and /pos/pin is cut.
        storage.saveServerUrl("127.0.0.1:8765/pos/pin")
        assertEquals("http://127.0.0.1:8765", storage.getServerUrl())
        storage.resetServerUrl()
        assertEquals(PosConfig.DEFAULT_SERVER_URL, storage.getServerUrl())
    }

    @Test
    fun blankTokensAreRemoved() {
        storage.saveAuthToken("abc")
        storage.saveDeviceToken("dev")
        // A blank " " and a null both remove the earlier token.
        storage.saveAuthToken(" ")
        storage.saveDeviceToken(null)
        assertNull(storage.getAuthToken())
        assertNull(storage.getDeviceToken())
    }
}
