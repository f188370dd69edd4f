/*
 * Tests open bills: saving the cart as a named bill, listing bills, loading one back into the
 * cart, printing its kitchen ticket and voiding it. One test updates a bill through the API with
 * the same lock_version, checking that the app's stale save is rejected and that a reload picks up
 * the newer version.
 */
package id.norvavan.printerservice

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAlertDialog

class OpenBillsTest : PosAppTest() {
    private fun openShift() = api.post("/shift/open", JSONObject().put("opening_balance", 100000.0))

    /**
     * Adds each product by name, types the customer name and saves, then waits until the cart is
     * empty and a bill with that name is listed.
     */
    private fun saveBillFromCart(customer: String, vararg products: String) {
        products.forEach { clickFirst(it) }
        compose.onNodeWithText("Nama Pelanggan").performTextInput(customer)
        click("Simpan Bill")
        waitFor { state.cartItems.isEmpty() && state.openBills.any { it.label == customer } }
    }

    @Test
    fun savedCartsAreListedAndLoadBackIntoTheCart() {
        signInWithPin()
        // Saving an empty cart is refused, before any shift is opened.
        click("Simpan Bill")
        assertTrue(state.bannerText.contains("kosong"))
        openShift()
        saveBillFromCart("Meja 5", "Americano", "Americano", "Teh Lemon")
        saveBillFromCart("Meja 7", "Cappuccino")
        tab("Open Bill")
        waitFor { state.openBills.size == 2 }
        val meja5 = state.openBills.first { it.label == "Meja 5" }
        // itemsCount counts lines, not units: two Americano taps make one line of 2, plus Teh
        // Lemon. 2 × 22000 = 44000 of the 62000 subtotal leaves 18000 for Teh Lemon.
        assertEquals(2, meja5.itemsCount)
        assertEquals(62000.0, meja5.subtotal, 0.0)
        clickFirst("Muat ke Keranjang")
        waitFor { state.activeOpenBill != null }
        // Loading a bill switches to tab 0 and links each cart line to its bill item through
        // openBillItemId. "Lepas Bill" unlinks all of them.
        assertEquals(0, state.activeTab)
        assertEquals(state.openBills[0].id, state.activeOpenBill!!.id)
        assertTrue(state.cartItems.all { it.openBillItemId != null })
        click("Lepas Bill")
        assertNull(state.activeOpenBill)
        assertTrue(state.cartItems.all { it.openBillItemId == null })
    }

    @Test
    fun updatingALoadedBillNeedsItsLockVersion() {
        signInWithPin()
        openShift()
        saveBillFromCart("Meja 5", "Americano")
        tab("Open Bill")
        waitFor { state.openBills.size == 1 }
        clickFirst("Muat ke Keranjang")
        waitFor { state.activeOpenBill != null }
        val bill = state.activeOpenBill!!
        clickFirst("Americano")
        val other = JSONObject().put("lock_version", bill.lockVersion).put("customer_name", "Meja 5").put("sales_type", "regular")
            .put("items", JSONArray().put(JSONObject().put("product_id", 5).put("quantity", 1)))
        // This server-side update uses the loaded lock_version and bumps it, which makes the app's
        // copy stale.
        assertTrue(api.put("/open-bills/${bill.id}", other).success)
        click("Simpan Bill")
        waitFor { state.bannerVisible && state.bannerIsError }
        // The stale save fails with a conflict banner, and the cart is kept.
        assertTrue(state.bannerText, state.bannerText.contains("diubah"))
        assertEquals(1, state.cartItems.size)
        tab("Open Bill")
        clickFirst("Muat ke Keranjang")
        waitFor { state.activeOpenBill?.lockVersion == bill.lockVersion + 1 }
        clickFirst("Americano")
        click("Simpan Bill")
        waitFor { state.cartItems.isEmpty() }
        val saved = PosJsonParser.parseOpenBillDetail(api.get("/open-bills/${bill.id}").json!!.getJSONObject("open_bill"))
        // After the reload, the bill holds the server's Teh Lemon line followed by the newly added
        // Americano.
        assertEquals(listOf("Teh Lemon", "Americano"), saved.items.map { it.productName })
    }

    @Test
    fun kitchenTicketAndVoidOfABill() {
        signInWithPin()
        usePrinterFor("kitchen")
        openShift()
        saveBillFromCart("Meja 9", "Siomay Ayam (4 pcs)")
        tab("Open Bill")
        waitFor { state.openBills.size == 1 }
        clickFirst("Cetak Dapur")
        waitFor { state.bannerVisible }
        assertTrue(state.bannerText, !state.bannerIsError)
        waitFor { printedText().contains(state.openBills[0].billNumber) }
        clickFirst("Void")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Finds the first EditText in the void dialog, which takes the reason text.
        fun input(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { input(g.getChildAt(it)) } }
        input(dialog.window!!.decorView)!!.setText("Batal pesan")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A voided bill disappears from the list, leaving the empty-state message.
        waitFor { state.openBills.isEmpty() }
        assertTrue(shows("Belum ada open bill."))
    }
}
