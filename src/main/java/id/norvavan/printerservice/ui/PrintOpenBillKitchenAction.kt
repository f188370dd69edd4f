/*
 * Zero-argument callback that, when invoked, passes the captured bill's id to the kitchen-print
 * handler.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.OpenBillSummary

internal class PrintOpenBillKitchenAction(
    private val actions: PosUiActions,
    private val bill: OpenBillSummary,
) : () -> Unit {
    override fun invoke() {
        actions.onPrintOpenBillKitchen(bill.id)
    }
}
