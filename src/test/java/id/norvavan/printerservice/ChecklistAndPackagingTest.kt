/*
 * Exercises the kitchen checklist and packaging adjustment tabs against the test server. The
 * checklist tests set the clock through fakeNow to check preparation time, tick and untick items,
 * print a checklist and show a load error. The packaging test checks form validation and the
 * adjustments that a save creates.
 */
package id.norvavan.printerservice

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ChecklistTest : PosAppTest() {
    @Test
    fun tickingEveryItemCompletesTheOrderWithItsDuration() {
        signInWithPin()
        usePrinterFor("kitchen")
        // Both sales are stamped ten minutes in the past, then the clock moves 300000 ms forward,
        // so completion records a 300-second prep time.
        val start = System.currentTimeMillis() - 600_000L
        fakeNow = start
        val full = sell(productId = 1, more = listOf(6))
        val part = sell(productId = 3, more = listOf(7))
        fakeNow = start + 300_000L
        tab("Checklist")
        waitFor { state.checklistSales.size == 2 }
        assertEquals(listOf(full.getInt("id"), part.getInt("id")), state.checklistSales.map { it.id })
        // Together these taps cover both items of the first sale and one item of the second, so
        // only the first sale completes.
        click("Americano x1")
        click("Siomay Ayam (4 pcs) x1")
        click("Cappuccino x1")
        waitFor { state.checklistSales.first { it.id == full.getInt("id") }.checklistCompletedAt != null }
        assertEquals(300, state.checklistSales.first { it.id == full.getInt("id") }.prepDurationSeconds)
        assertNull(state.checklistSales.first { it.id == part.getInt("id") }.checklistCompletedAt)
        assertEquals(1, state.checklistMarks[part.getInt("id")]!!.size)
        assertTrue(shows("1 pesanan belum lengkap • 1 selesai"))
        // Completed orders drop off the list until "Tampilkan Selesai" shows them again.
        assertFalse(shows("Americano x1"))
        click("Tampilkan Selesai")
        assertTrue(shows("Americano x1"))
        click("Cetak Checklist")
        waitFor { state.bannerVisible }
        assertFalse(state.bannerText, state.bannerIsError)
        waitFor { printedText().contains(full.getString("order_number")) }
    }

    @Test
    fun untickingTakesAnItemBackAndAFailedLoadShowsTheError() {
        signInWithPin()
        sell(productId = 2, more = listOf(8))
        tab("Checklist")
        waitFor { state.checklistSales.size == 1 }
        // A second tap on the same item unticks it, leaving no marks on the sale or in
        // checklistMarks.
        click("Kopi Susu Gula Aren x1")
        click("Kopi Susu Gula Aren x1")
        waitFor { !state.checklistLoading }
        compose.waitUntil(5_000) { state.checklistSales.single().checklistCheckedItemIds.isEmpty() }
        assertTrue(state.checklistMarks.values.single().isEmpty())
        // Stopping the server makes the next refresh fail, and the error text must then appear on
        // screen.
        server.stop()
        click("Refresh")
        waitFor { state.checklistError != null }
        assertTrue(shows(state.checklistError!!))
    }
}

class PackagingTest : PosAppTest() {
    @Test
    fun requestWithTwoItemsIsListedAndOneWithNoneIsRefused() {
        signInWithPin()
        openShiftInApp()
        tab("Packaging")
        waitFor { state.packagingAdjustmentItems.isNotEmpty() && !state.packagingAdjustmentsLoading }
        // Saving while every quantity is empty is refused with a banner, and nothing is created.
        click("Simpan Adjustment")
        waitFor { state.bannerVisible }
        assertEquals("Isi jumlah minimal satu item", state.bannerText)
        click("Keluar")
        click("Rusak")
        val fields = compose.onAllNodes(hasSetTextAction())
        // The first two text fields are the quantities of the first two packaging items. One save
        // yields one pending adjustment for each filled item.
        fields[0].performTextInput("5")
        fields[1].performTextInput("2")
        compose.onNodeWithText("Catatan").performTextInput("Kena air")
        click("Simpan Adjustment")
        waitFor { state.packagingAdjustments.size == 2 }
        assertEquals(1, state.packagingFormResetKey)
        val items = state.packagingAdjustmentItems
        assertEquals(
            listOf(items[0].id to 5.0, items[1].id to 2.0),
            state.packagingAdjustments.sortedBy { it.packagingItemId }.map { it.packagingItemId to it.qty },
        )
        assertTrue(state.packagingAdjustments.all { it.type == "out" && it.reason == "Rusak" && it.note == "Kena air" && it.status == "pending" })
    }
}
