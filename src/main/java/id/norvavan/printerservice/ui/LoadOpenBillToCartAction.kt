/*
 * Zero-argument callback that, when invoked, passes the captured bill's id to the load-to-cart
 * handler on actions.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.OpenBillSummary

internal class LoadOpenBillToCartAction(
    private val actions: PosUiActions,
    private val bill: OpenBillSummary,
) : () -> Unit {
    override fun invoke() {
        actions.onLoadOpenBillToCart(bill.id)
    }
}
