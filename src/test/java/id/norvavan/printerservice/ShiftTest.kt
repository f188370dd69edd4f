/*
 * Covers the cashier shift end to end: opening it in the app, cash-in and expense entries and a
 * void, the expected balance, and closing it, which is blocked until staff clock out and needs a
 * note for a large difference. Android dialogs are filled through their EditTexts in tree order,
 * Compose fields through their text. Results are checked in app state, in the printed bytes and in
 * the server's report.
 */
package id.norvavan.printerservice

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

class ShiftTest : PosAppTest() {
    /**
     * Gathers EditTexts depth first in child order, the order in which fillDialog hands out
     * values.
     */
    private fun inputs(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { inputs(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Fills the latest Android dialog's inputs in order and confirms it. */
    private fun fillDialog(vararg values: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // zip stops at the shorter list, so extra values or extra inputs are left alone.
        inputs(dialog.window!!.decorView).zip(values).forEach { (input, value) -> input.setText(value) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Opens an entry dialog by its button, fills it in the input order (amount first) and waits
     * for the request to finish.
     */
    private fun drawerEntry(button: String, vararg values: String) {
        click(button)
        fillDialog(*values)
        waitFor { !state.loadingVisible }
    }

    @Test
    fun drawerEntriesAndTheirVoidMoveTheExpectedBalance() {
        signInWithPin()
        openShiftInApp()
        // sell later posts /shift/open with 200000, yet the expected balance below still starts
        // from 500000, so the session opened here is kept.
        assertEquals(500000.0, state.catalog!!.activeSession!!.openingBalance, 0.0)
        sell(productId = 1)
        drawerEntry("+ Catat Kas Masuk", "50000", "Owner", "Tambah modal")
        drawerEntry("+ Catat Pengeluaran Kios", "30000", "Toko es", "Es batu")
        drawerEntry("+ Catat Pengeluaran Kios", "10000", "Parkir", "Parkir")
        // A zero amount is refused with a banner and not recorded, which leaves three expenses.
        drawerEntry("+ Catat Pengeluaran Kios", "0", "Nol", "Nol")
        assertEquals("Nominal harus lebih dari 0", state.bannerText)
        click("Tutup")
        waitFor { state.drawerExpenses.size == 3 }
        // The first "Batalkan" voids the Parkir expense, as the assertion below shows.
        clickFirst("Batalkan")
        fillDialog("Salah catat")
        waitFor { state.drawerExpenses.any { it.status == "void" } }
        assertEquals("Parkir", state.drawerExpenses.single { it.status == "void" }.description)
        // The void leaves 30000 out instead of 40000, and the inflow stays 50000.
        assertEquals(50000.0, state.drawerExpenseTotalIn, 0.0)
        assertEquals(30000.0, state.drawerExpenseTotalOut, 0.0)
        // 500000 opening + 25410 cash sale + 50000 in - 30000 out
        assertEquals(545410.0, state.catalog!!.activeSession!!.expectedBalance, 0.0)
        usePrinterFor("customer")
        click("Cetak Laporan Shift")
        // The shift report shows the expected balance formatted as "Rp 545.410".
        waitFor { printedText().contains("LAPORAN SHIFT") && printedText().contains("Rp 545.410") }
    }

    @Test
    fun closingIsBlockedWhileSomeoneIsClockedInThenNeedsANoteForALargeDifference() {
        signInWithPin()
        usePrinterFor("customer")
        openShiftInApp()
        sell(productId = 1)
        val sessionId = state.catalog!!.activeSession!!.id
        // Clocking employee 103 in through the API creates the pending clock-out that blocks
        // closing.
        api.post("/attendance/clock-in", JSONObject().put("employee_id", 103).put("shift_id", 1))
        click("Tutup Shift Kasir")
        waitFor { state.showCloseShiftModal }
        assertEquals("Dewi Lestari", state.closeShiftContextData!!.pendingClockOuts.single().userName)
        // The close button stays disabled while anyone is still clocked in.
        compose.onNodeWithText("Tutup Shift & Cetak").assertIsNotEnabled()
        click("⊙ Clock out now")
        waitFor { state.closeShiftContextData!!.pendingClockOuts.isEmpty() }
        compose.onNodeWithText("Uang fisik aktual hari ini").performTextClearance()
        // The expected balance is 500000 + 25410 = 525410, so 520000 is a difference of −5410,
        // printed later as "-Rp 5.410".
        compose.onNodeWithText("Uang fisik aktual hari ini").performTextInput("520000")
        click("Tutup Shift & Cetak")
        // The first close attempt stops on the tolerance message because no note has been given.
        assertTrue(shows("melebihi batas toleransi"))
        compose.onNodeWithText("Catatan tutup kasir").performTextInput("Kurang setor")
        click("Tutup Shift & Cetak")
        // The dialog's scrim merges its texts into one node, so the button is the last match.
        compose.onAllNodesWithText("Close Shift").onLast().performClick()
        waitFor { !state.showCloseShiftModal && state.catalog?.activeSession == null }
        waitFor { printedText().contains("Catatan: Kurang setor") }
        assertTrue(printedText().contains("-Rp 5.410"))
        assertNull(state.closeShiftContextData)
        assertFalse(state.bannerIsError)
        // The server's report comes back as base64 ESC/POS and is decoded as ISO-8859-1, the same
        // way printedText reads the socket.
        val report = String(java.util.Base64.getDecoder().decode(api.get("/shift/$sessionId/report").json!!.getString("escpos_base64")), Charsets.ISO_8859_1)
        assertTrue(report.contains("Saldo seharusnya") && report.contains("Rp 525.410"))
    }
}
