/*
 * Adapts the printer-settings callback into a plain () -> Unit function object.
 */
package id.norvavan.printerservice.ui

class OpenPrinterSettingsAction(
    private val actions: PosUiActions,
) : () -> Unit {
    override fun invoke() {
        actions.onOpenPrinterSettings()
    }
}
