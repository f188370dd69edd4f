/*
 * Callback that asks the actions to increment the cart entry at its fixed index.
 */
package id.norvavan.printerservice.ui

internal class IncrementCartAction(
    private val actions: PosUiActions,
    private val idx: Int,
) : () -> Unit {
    override fun invoke() {
        actions.onIncrementCart(idx)
    }
}
