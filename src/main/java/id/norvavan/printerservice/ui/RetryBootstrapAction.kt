/*
 * Adapts the retry-bootstrap callback into a plain () -> Unit function object.
 */
package id.norvavan.printerservice.ui

class RetryBootstrapAction(
    private val actions: PosUiActions,
) : () -> Unit {
    override fun invoke() {
        actions.onRetryBootstrap()
    }
}
