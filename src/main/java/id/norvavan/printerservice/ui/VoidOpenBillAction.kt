/*
 * Zero-argument callback that, when invoked, passes the whole captured bill, not just its id, to
 * the void handler.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.OpenBillSummary

internal class VoidOpenBillAction(
    private val actions: PosUiActions,
    private val bill: OpenBillSummary,
) : () -> Unit {
    override fun invoke() {
        actions.onVoidOpenBill(bill)
    }
}
