/*
 * Covers the screens around sign-in. The tests run PIN sign-in and logout, a PIN with no cashier
 * chosen and a wrong PIN, email sign-in with a pairing code, and tab loading. A pairing test works
 * through an Android dialog whose URL field is prefilled. ConnectionErrorTest points the app at an
 * unreachable address to reach the connection error screen, its retry and the printer-only mode.
 */
package id.norvavan.printerservice

import android.content.DialogInterface
import android.widget.EditText
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import id.norvavan.printerservice.ui.PosScreenMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

class StartAndSignInTest : PosAppTest() {
    private fun inputs(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { inputs(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun pinOfTheChosenCashierSignsInAndLogoutReturns() {
        // Uses the default cashier Sari Wulandari and PIN 123456.
        signInWithPin()
        assertEquals("Sari Wulandari", state.currentUser?.name)
        assertTrue(state.catalog!!.products.isNotEmpty())
        // Sign-in stores an auth token. Logout removes it and empties the PIN buffer.
        assertTrue(storage.getAuthToken() != null)
        click("Logout")
        waitFor { state.screenMode == PosScreenMode.AUTH }
        assertNull(storage.getAuthToken())
        assertEquals("", state.pinBuffer)
    }

    @Test
    fun wrongPinOrNoCashierShowsTheErrorAndEmptiesThePin() {
        waitFor { state.screenMode == PosScreenMode.AUTH }
        "123456".forEach { click(it.toString()) }
        // Six digits with no cashier picked give an error naming "kasir", and the buffer is
        // cleared.
        assertTrue(state.bannerIsError && state.bannerText.contains("kasir"))
        assertEquals("", state.pinBuffer)
        click("Budi Santoso")
        "111111".forEach { click(it.toString()) }
        // Budi with the wrong PIN 111111 stays on AUTH with "PIN salah".
        waitFor { state.bannerText == "PIN salah" }
        assertEquals("", state.pinBuffer)
        assertEquals(PosScreenMode.AUTH, state.screenMode)
    }

    @Test
    fun emailSignInWithPairingCodeAlsoPairsTheDevice() {
        waitFor { state.screenMode == PosScreenMode.AUTH }
        click("Email & Password")
        compose.onNodeWithText("Email").performTextInput("rina@timcoffee.test")
        compose.onNodeWithText("Password").performTextInput("salah")
        click("Masuk")
        waitFor { state.bannerText == "Email atau password salah" }
        compose.onNodeWithText("Password").performTextClearance()
        compose.onNodeWithText("Password").performTextInput("super123")
        // A valid email sign-in with the outlet code 246810 also stores a device token.
        compose.onNodeWithText("Kode pairing outlet").performTextInput("246810")
        click("Masuk")
        waitFor { state.screenMode == PosScreenMode.MAIN_POS }
        assertEquals("Rina Kusuma", state.currentUser?.name)
        assertTrue(storage.getDeviceToken() != null)
    }

    @Test
    fun tabsSwitchAndLoadTheirData() {
        signInWithPin()
        click("Absensi")
        waitFor { state.attendanceEmployees.isNotEmpty() }
        // "Absensi" is tab index 4 and loads the attendance employees.
        assertEquals(4, state.activeTab)
    }

    @Test
    fun pairingWithTheAdminCodeSavesTheDeviceToken() {
        waitFor { state.screenMode == PosScreenMode.AUTH }
        click("Pairing")
        // The dialog's first two inputs are the server URL and the pairing code; the URL is
        // checked at the end against the saved stub URL.
        val (url, code) = inputs(latestDialog().window!!.decorView)
        // The wrong code 000000 shows "Kode pairing salah" and stores no token.
        code.setText("000000")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { state.bannerText == "Kode pairing salah" }
        assertNull(storage.getDeviceToken())
        click("Pairing")
        // Index 1 is the code field of the newly opened dialog.
        inputs(latestDialog().window!!.decorView)[1].setText("246810")
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Once paired, bootstrap data carries the device.
        waitFor { state.bootstrapData?.device != null }
        assertTrue(storage.getDeviceToken() != null)
        assertEquals(server.baseUrl, url.text.toString())
    }
}

class ConnectionErrorTest : PosAppTest() {
    /**
     * Set before the app starts, so the first bootstrap request fails.
     */
    override fun serverUrl() = "http://127.0.0.1:1"

    @Test
    fun unreachableServerShowsTheErrorAndRetryReachesSignIn() {
        waitFor { state.screenMode == PosScreenMode.CONNECTION_ERROR }
        // The error screen shows the address it tried.
        assertTrue(shows("127.0.0.1:1"))
        // The retry reaches AUTH only if it reads this newly saved URL.
        storage.saveServerUrl(server.baseUrl)
        click("Coba Lagi")
        waitFor { state.screenMode == PosScreenMode.AUTH }
    }

    @Test
    fun printerOnlyModeLeadsBackToTheServerSettings() {
        waitFor { state.screenMode == PosScreenMode.CONNECTION_ERROR }
        // Printer-only mode is reached from the error screen. "Keluar ke Pengaturan" returns to
        // CONNECTION_ERROR and leaves a dialog showing.
        click("Mode Printer")
        assertEquals(PosScreenMode.PRINTER_ONLY, state.screenMode)
        click("Keluar ke Pengaturan")
        assertEquals(PosScreenMode.CONNECTION_ERROR, state.screenMode)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}
