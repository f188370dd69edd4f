/*
 * Wraps the checkout action as a no-argument function object, forwarding each call to
 * onOpenCheckout.
 */
package id.norvavan.printerservice.ui

class CheckoutOpener(private val actions: PosUiActions) : () -> Unit {
        override fun invoke() {
            actions.onOpenCheckout()
        }
    }
