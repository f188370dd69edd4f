/*
 * Supplies the close-shift dismiss callback as a bound reference to actions.
 */
package id.norvavan.printerservice.ui

internal fun CloseShiftDismiss(actions: PosUiActions): () -> Unit = actions::onDismissCloseShiftModal
