/*
 * No-argument click handler that forwards to actions.onPrintThermalRecap.
 */
package id.norvavan.printerservice.ui

internal class PrintThermalRecapAction(private val actions: PosUiActions) : () -> Unit {
    override fun invoke() = actions.onPrintThermalRecap()
}
