/*
 * Drives the cashier screen through its UI and checks the resulting cart state: quantities,
 * catalog filters, vouchers, promotions, member choice, per-line details and manual discounts.
 * Classic AlertDialogs are handled through Robolectric shadows, while Compose nodes are clicked by
 * their text. Money results are cross-checked against PosCartCalculator using the same rates.
 */
package id.norvavan.printerservice

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class CashierTest : PosAppTest() {
    /**
     * Collects every EditText under a view, depth-first in child order. Tests destructure the
     * result, so the field order in a dialog's layout decides which value goes into which field.
     */
    private fun inputs(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { inputs(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun pickInDialog(index: Int) {
        // Clicks an item in the most recently shown AlertDialog, then waits for Compose to settle
        // so that state reflects the choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index)
        compose.waitForIdle()
    }

    /** What the calculator gives for the cart with the outlet's 10% tax and 5% service. */
    private fun expected() = PosCartCalculator.calculate(
        state.cartItems.toList(), state.selectedPromotion, state.appliedVoucher,
        state.manualDiscountType, state.manualDiscountValue, taxRate = 10.0, serviceChargeRate = 5.0,
    )

    @Test
    fun addingProductsAndChangingQuantitiesKeepsTheTotals() {
        signInWithPin()
        // Two taps on one product raise its line to 2 instead of adding a second line, as the
        // [2.0, 1.0] check shows.
        clickFirst("Americano")
        clickFirst("Americano")
        clickFirst("Roti Bakar Cokelat")
        assertEquals(listOf(2.0, 1.0), state.cartItems.map { it.quantity })
        // Index 1 is the bread line's plus button. The two minus taps on index 0 take Americano
        // from 2 to 1, and then remove the line.
        compose.onAllNodesWithText("+")[1].performClick()
        compose.onAllNodesWithText("-")[0].performClick()
        compose.onAllNodesWithText("-")[0].performClick()
        compose.waitForIdle()
        assertEquals(listOf("Roti Bakar Cokelat"), state.cartItems.map { it.product.name })
        assertEquals(2.0, state.cartItems.single().quantity, 0.0)
        // 40000 + 5% service + 10% tax = 46200
        assertEquals(46200.0, state.cartCalc.grandTotal, 0.0)
        // Tax is applied after service: 40000 × 1.05 = 42000, then × 1.10 = 46200. Taxing only the
        // base would give 46000.
        assertTrue(shows(PosUiKit.formatRupiah(46200.0)))
    }

    @Test
    fun salesTypeCategoryAndSearchShapeTheCatalogAndPrices() {
        signInWithPin()
        clickFirst("Americano")
        // Switching to GoFood reprices the line already in the cart, so Americano becomes 26000.
        click("GoFood")
        assertEquals("gofood", state.selectedSalesType)
        assertEquals(26000.0, state.cartItems.single().unitPrice, 0.0)
        click("Makanan")
        assertEquals(3, state.selectedCategoryId)
        assertTrue(shows("Siomay Ayam"))
        assertFalse(shows("Cappuccino"))
        click("Semua")
        compose.onNodeWithText("Cari menu atau SKU").performTextInput("latte")
        compose.waitForIdle()
        assertTrue(shows("Matcha Latte"))
        assertFalse(shows("Cappuccino"))
        click("Take Away")
        assertEquals("takeaway", state.fulfillmentType)
    }

    @Test
    fun voucherUnderItsMinimumIsRefusedAndOverItIsApplied() {
        signInWithPin()
        clickFirst("Americano")
        click("Member, Voucher & Diskon")
        click("Pilih Voucher")
        // With a single Americano, the first voucher is refused for its minimum spend and nothing
        // is applied.
        pickInDialog(0)
        assertNull(state.appliedVoucher)
        assertTrue(state.bannerIsError && state.bannerText.contains("minimal belanja"))
        // Two more taps bring the line to 3 × 22000 = 66000, which is enough for the same voucher
        // to take a flat 10000.
        repeat(2) { compose.onAllNodesWithText("+")[0].performClick() }
        compose.waitForIdle()
        click("Pilih Voucher")
        pickInDialog(0)
        assertEquals("HEMAT10", state.appliedVoucher?.code)
        assertEquals(10000.0, state.cartCalc.globalDiscount, 0.0)
        assertEquals(expected(), state.cartCalc)
    }

    @Test
    fun promotionOnOneCategoryAndMemberAndConfirmation() {
        signInWithPin()
        clickFirst("Americano")
        clickFirst("Roti Bakar Cokelat")
        click("Member, Voucher & Diskon")
        click("Pilih Promo")
        // The first promotion discounts coffee only: 20% of the 22000 Americano is 4400, and the
        // bread is untouched.
        pickInDialog(0)
        assertEquals(4400.0, state.cartCalc.itemDiscountsTotal, 0.0)
        click("Pilih Promo")
        // The second promotion asks for confirmation, so the earlier one stays selected until the
        // positive button is pressed.
        pickInDialog(1)
        assertEquals("Diskon Kopi 20%", state.selectedPromotion?.name)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
        assertEquals("Makan Karyawan 50%", state.selectedPromotion?.name)
        // Once confirmed, it covers both lines: 50% of 22000 + 20000 = 21000.
        assertEquals(21000.0, state.cartCalc.itemDiscountsTotal, 0.0)
        click("Pilih Member")
        pickInDialog(1)
        assertEquals("Maya Putri", state.selectedCustomer?.name)
    }

    @Test
    fun manualDiscountAndCartItemDetailGoBackIntoTheCart() {
        signInWithPin()
        clickFirst("Cappuccino")
        // Index 1 is the cart line's name, not the catalog tile, and it opens the line-detail
        // dialog.
        compose.onAllNodesWithText("Cappuccino")[1].performClick()
        compose.waitForIdle()
        val detail = ShadowAlertDialog.getLatestAlertDialog()
        val (qty, discount, notes) = inputs(detail.window!!.decorView)
        qty.setText("3")
        discount.setText("4000")
        notes.setText("less sugar")
        detail.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
        val line = state.cartItems.single()
        assertEquals(3.0, line.quantity, 0.0)
        assertEquals(4000.0, line.discountAmount, 0.0)
        assertEquals("less sugar", line.notes)
        click("Member, Voucher & Diskon")
        click("Atur Diskon")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Item 2 of the discount-type list chooses a percentage discount.
        shadowOf(dialog).clickOnItem(2)
        val (value, reason) = inputs(dialog.window!!.decorView)
        value.setText("90")
        reason.setText("Komplain")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        compose.waitForIdle()
        assertEquals("percentage", state.manualDiscountType)
        // 72000 is 90% of 80000, which is the subtotal after the 4000 line discount, so the line
        // discount is taken off before the manual percentage.
        assertEquals(72000.0, state.cartCalc.globalDiscount, 0.0)
        assertEquals(expected(), state.cartCalc)
        // The first "Hapus" node removes the manual discount, setting its type back to none and
        // the global discount to zero.
        compose.onAllNodesWithText("Hapus")[0].performClick()
        compose.waitForIdle()
        assertEquals("none", state.manualDiscountType)
        assertEquals(0.0, state.cartCalc.globalDiscount, 0.0)
    }
}
