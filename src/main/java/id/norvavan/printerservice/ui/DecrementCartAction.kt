/*
 * Callback that asks the actions to decrement the cart entry at its fixed index.
 */
package id.norvavan.printerservice.ui

internal class DecrementCartAction(
    private val actions: PosUiActions,
    private val idx: Int,
) : () -> Unit {
    override fun invoke() {
        actions.onDecrementCart(idx)
    }
}
