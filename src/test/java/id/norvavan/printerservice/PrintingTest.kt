/*
 * Drives printing end to end through PosAppTest. Each test signs in, creates a sale on the stub
 * server, opens the Riwayat tab and presses a print button, then reads what reached the paired
 * printer's socket and the banner state. The cases cover choosing the printer in the settings
 * dialog, a failure that retries after re-pairing, and a role with no saved printer.
 */
package id.norvavan.printerservice

import android.bluetooth.BluetoothAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class PrintingTest : PosAppTest() {
    /**
     * Collects the TextViews of an Android view tree depth first, so rows of the printer dialog
     * can be found and clicked by their text.
     */
    private fun labels(view: View): List<TextView> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { labels(view.getChildAt(it)) }
        is TextView -> listOf(view)
        else -> emptyList()
    }

    @Test
    fun printerChosenInTheSettingsPrintsTheServersReceipt() {
        signInWithPin()
        val invoice = sell().getString("invoice_number")
        click("Printer: - / -")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Picking the first "Printer Kasir" row sets only the customer printer, as the next two
        // assertions show.
        labels(dialog.window!!.decorView).first { it.text.startsWith("Printer Kasir") }.performClick()
        assertEquals("Printer Kasir", state.customerPrinterName)
        assertNull(state.kitchenPrinterName)
        // The last "Tanpa printer" row is chosen, so the kitchen printer stays unset.
        labels(dialog.window!!.decorView).last { it.text == "Tanpa printer" }.performClick()
        dialog.dismiss()
        tab("Riwayat")
        waitFor { state.historySales.isNotEmpty() }
        clickFirst("Cetak Struk")
        waitFor { state.bannerVisible }
        assertFalse(state.bannerText, state.bannerIsError)
        // The receipt must start with ESC @ and later contain the invoice number the server gave.
        waitFor { printedText().startsWith("\u001B@") }
        waitFor { printedText().contains(invoice) }
        // The success banner's text is also stored as the last status.
        assertEquals(state.bannerText, storage.getLastStatus())
    }

    @Test
    fun failedPrintShowsTheErrorAndItsRetryPrintsOnceThePrinterIsBack() {
        signInWithPin()
        usePrinterFor("customer")
        val invoice = sell().getString("invoice_number")
        tab("Riwayat")
        waitFor { state.historySales.isNotEmpty() }
        val adapter = shadowOf(BluetoothAdapter.getDefaultAdapter())
        // With no bonded devices, the saved address counts as unpaired, so printing fails with
        // "tidak paired" and a retry button.
        adapter.setBondedDevices(emptySet())
        clickFirst("Cetak Struk")
        waitFor { state.bannerShowRetry }
        assertTrue(state.bannerIsError && state.bannerText.contains("tidak paired"))
        // Pairing is restored before the retry, so the second attempt can print.
        adapter.setBondedDevices(setOf(printerDevice))
        click("Ulangi Cetak")
        waitFor { state.bannerVisible && !state.bannerIsError }
        waitFor { printedText().contains(invoice) }
    }

    @Test
    fun aRoleWithoutPrinterIsNamedOnTheBanner() {
        signInWithPin()
        usePrinterFor("customer")
        sell()
        tab("Riwayat")
        waitFor { state.historySales.isNotEmpty() }
        // Only the customer printer is saved, so the kitchen print fails by naming its role and,
        // unlike the unpaired case, offers no retry.
        clickFirst("Cetak Dapur")
        waitFor { state.bannerVisible }
        assertTrue(state.bannerIsError && state.bannerText.contains("Printer dapur: printer belum dipilih"))
        assertFalse(state.bannerShowRetry)
        click("Tutup")
        assertFalse(state.bannerVisible)
    }
}
