/*
 * Callback that asks the actions to detach the open bill.
 */
package id.norvavan.printerservice.ui

internal class DetachOpenBillAction(
    private val actions: PosUiActions,
) : () -> Unit {
    override fun invoke() {
        actions.onDetachOpenBill()
    }
}
