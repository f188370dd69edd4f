/*
 * Runs whole checkouts through the payment dialog, opening the shift directly through the API
 * first. It covers a cash sale with change and printing, a non-cash sale and a split sale saved
 * with the print toggles changed, and the refusals for an empty cart, short cash and a closed
 * shift. Saved sales are read back from /sales to check what the server stored.
 */
package id.norvavan.printerservice

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CheckoutTest : PosAppTest() {
    private fun openShift() = api.post("/shift/open", JSONObject().put("opening_balance", 100000.0))

    /**
     * Takes the first sale of the parsed history list, which the tests treat as the sale just
     * saved.
     */
    private fun lastSale() = PosJsonParser.parseSalesHistory(api.get("/sales").json!!).second.first()

    @Test
    fun cashSaleGivesChangePrintsBothTicketsAndClearsTheCart() {
        signInWithPin()
        usePrinterFor("customer")
        usePrinterFor("kitchen")
        openShift()
        clickFirst("Americano")
        click("Bayar")
        // 22000 + 5% service + 10% tax
        assertEquals(25410.0, state.cartCalc.grandTotal, 0.0)
        compose.onNodeWithText("Uang Tunai").performTextInput("30000")
        click("Simpan & Cetak")
        waitFor { state.orderSuccessData != null }
        val data = state.orderSuccessData!!
        assertEquals(25410.0, data.grandTotal, 0.0)
        // 30000 tendered against 22000 × 1.05 × 1.10 = 25410 leaves 4590 in change.
        assertEquals(4590.0, data.changeAmount, 0.0)
        assertTrue(state.cartItems.isEmpty() && !state.showCheckoutModal)
        waitFor { state.bannerVisible }
        assertFalse(state.bannerText, state.bannerIsError)
        waitFor { printedText().contains(data.invoiceNumber) }
        // Each ticket holds this escape sequence once, so two matches mean both tickets printed,
        // and the reprint must raise the count to four.
        waitFor { Regex("\u001B@").findAll(printedText()).count() == 2 }
        val sale = lastSale()
        assertEquals(data.invoiceNumber, sale.invoiceNumber)
        assertEquals(listOf("Tunai"), sale.payments.map { it.methodName })
        click("Cetak Ulang")
        waitFor { Regex("\u001B@").findAll(printedText()).count() == 4 }
        click("Selesai")
        assertNull(state.orderSuccessData)
    }

    @Test
    fun nonCashSaleWithReferenceAndSplitSale() {
        signInWithPin()
        openShift()
        clickFirst("Cappuccino")
        click("Bayar")
        click("QRIS")
        compose.onNodeWithText("No. Referensi").performTextInput("QR-778")
        click("Cetak Struk")
        click("Cetak Dapur")
        click("Simpan")
        waitFor { state.orderSuccessData != null }
        // A non-cash payment records no change.
        assertEquals(0.0, state.orderSuccessData!!.changeAmount, 0.0)
        assertEquals(listOf("QRIS"), lastSale().payments.map { it.methodName })
        click("Selesai")

        clickFirst("Matcha Latte")
        click("Bayar")
        val total = state.cartCalc.grandTotal
        click("Split Payment (Patungan)")
        clickFirst("QRIS")
        // The second "QRIS" node is taken as the split entry's amount field, and it is cleared
        // before 10000 is typed.
        compose.onAllNodesWithText("QRIS")[1].performTextClearance()
        compose.onAllNodesWithText("QRIS")[1].performTextInput("10000")
        compose.onNodeWithText("Referensi").performTextInput("QR-1")
        click("Tambah")
        clickFirst("Tunai")
        click("Tambah")
        click("Cetak Struk")
        click("Cetak Dapur")
        click("Simpan")
        waitFor { state.orderSuccessData != null }
        val sale = lastSale()
        assertEquals(total, sale.totalAmount, 0.0)
        // Cash added after QRIS takes the remaining total, so the two payments add up to the sale
        // total.
        assertEquals(listOf("QRIS" to 10000.0, "Tunai" to total - 10000.0), sale.payments.map { it.methodName to it.amount })
    }

    @Test
    fun shortCashCannotBeSubmittedAndNoShiftIsRefused() {
        signInWithPin()
        click("Bayar")
        assertTrue(state.bannerText.contains("kosong"))
        clickFirst("Americano")
        click("Bayar")
        compose.onNodeWithText("Uang Tunai").performTextInput("20000")
        // 20000 is below the 25410 total, so saving stays disabled. 30000 passes that check, but
        // the server refuses because no shift is open, and the cart is kept.
        compose.onNodeWithText("Simpan & Cetak").assertIsNotEnabled()
        compose.onNodeWithText("Uang Tunai").performTextClearance()
        compose.onNodeWithText("Uang Tunai").performTextInput("30000")
        click("Simpan & Cetak")
        waitFor { state.bannerVisible && state.bannerIsError }
        assertEquals("Shift kasir belum dibuka", state.bannerText)
        assertNull(state.orderSuccessData)
        assertEquals(1, state.cartItems.size)
    }
}
