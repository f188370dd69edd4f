/*
 * Covers the sales history tab and the attendance tab. History tests create sales at chosen times
 * through fakeNow, then check the date range, invoice search, summary totals, voiding and a
 * thermal recap print. Attendance tests move the clock to check late minutes, worked duration and
 * name search.
 */
package id.norvavan.printerservice

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class HistoryTest : PosAppTest() {
    /**
     * Turns a local date and an HH:mm time into epoch milliseconds in the device's time zone, the
     * form that fakeNow takes.
     */
    private fun at(day: LocalDate, time: String) = day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test
    fun rangeSearchAndSummaryFollowTheServersSales() {
        signInWithPin()
        val today = LocalDate.now()
        // This sale lands yesterday at 10:00, outside the default range. Resetting fakeNow puts
        // the next two sales at the real current time.
        fakeNow = at(today.minusDays(1), "10:00")
        val old = sell(productId = 1)
        fakeNow = null
        val first = sell(productId = 2)
        sell(productId = 3)
        tab("Riwayat")
        waitFor { state.historySales.size == 2 }
        assertEquals(2, state.historySummary.transactions)
        // Gross sales must equal the two visible totals, one taken from the create response and
        // one from the list. The 0.5 tolerance allows for rounding.
        assertEquals(first.getDouble("total_amount") + state.historySales[0].totalAmount, state.historySummary.grossSales, 0.5)
        compose.onNodeWithText("Cari no. faktur").performTextInput(first.getString("invoice_number"))
        waitFor { state.historySales.size == 1 }
        assertEquals(first.getInt("id"), state.historySales.single().id)
        // The search field is found by the invoice text it now holds. Appending "x" leaves no
        // match.
        compose.onNodeWithText(first.getString("invoice_number")).performTextInput("x")
        waitFor { state.historySales.isEmpty() }
        // The query is cleared directly on state, not through the field, before the date is
        // changed.
        state.historySearchQuery = ""
        compose.onAllNodesWithText("Dari: ", substring = true)[0].performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, hence monthValue − 1.
        picker.updateDate(today.minusDays(1).year, today.minusDays(1).monthValue - 1, today.minusDays(1).dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Starting the range yesterday brings back the older sale, for three sales in all.
        waitFor { state.historySales.size == 3 }
        assertEquals(today.minusDays(1).toString(), state.historyDateFrom)
        assertTrue(state.historySales.any { it.invoiceNumber == old.getString("invoice_number") })
    }

    @Test
    fun voidedSaleCountsAsVoidAndOffersNoSecondVoid() {
        signInWithPin()
        sell()
        tab("Riwayat")
        waitFor { state.historySales.size == 1 }
        clickFirst("Void")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (dialog.findViewById<android.view.View>(android.R.id.custom) ?: dialog.window!!.decorView).let { root ->
            fun find(v: android.view.View): EditText? = v as? EditText ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            // The reason goes into the first EditText under the dialog's custom view, or under its
            // whole window when there is no custom view.
            find(root)!!.setText("Salah input")
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { state.historySales.single().status == "void" }
        // A voided sale moves from the transaction count to the void count and loses its Void
        // button.
        assertEquals(1, state.historySummary.voidTransactions)
        assertEquals(0, state.historySummary.transactions)
        assertTrue(compose.onAllNodesWithText("Void").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun thermalRecapOfTheRangeGoesToTheCustomerPrinter() {
        signInWithPin()
        usePrinterFor("customer")
        sell()
        tab("Riwayat")
        waitFor { state.historySales.size == 1 }
        click("Cetak Recap Thermal")
        waitFor { state.bannerVisible }
        assertFalse(state.bannerText, state.bannerIsError)
        // The recap goes to the customer printer and must contain the payment method name.
        waitFor { printedText().contains("Tunai") }
    }
}

class AttendanceTest : PosAppTest() {
    @Test
    fun clockInIsLateAgainstTheShiftAndClockOutCompletes() {
        signInWithPin()
        // Clock-in is set to 07:25 today. The first option in the dialog that follows is the shift
        // that the 25 late minutes are measured against.
        fakeNow = LocalDate.now().atTime(7, 25).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        tab("Absensi")
        waitFor { state.attendanceEmployees.size == 5 }
        clickFirst("Absen Masuk")
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        waitFor { state.attendanceEmployees[0].activeAttendance != null }
        assertEquals(25, state.attendanceEmployees[0].activeAttendance!!.lateMinutes)
        // Eight hours later, clock-out completes and reports the duration as "8j 0m".
        fakeNow = fakeNow!! + 8 * 3600_000L
        clickFirst("Absen Pulang")
        waitFor { state.attendanceEmployees[0].completedAttendance != null }
        assertEquals("8j 0m", state.attendanceEmployees[0].completedAttendance!!.duration)
    }

    @Test
    fun searchKeepsMatchingNames() {
        signInWithPin()
        tab("Absensi")
        waitFor { state.attendanceEmployees.size == 5 }
        compose.onNodeWithText("Cari nama karyawan").performTextInput("dewi")
        compose.waitForIdle()
        // Lower-case "dewi" still matches "Dewi Lestari", so the name filter ignores case.
        assertEquals("dewi", state.attendanceSearchQuery)
        assertTrue(shows("Dewi Lestari"))
        assertFalse(shows("Agus Pratama"))
    }
}
