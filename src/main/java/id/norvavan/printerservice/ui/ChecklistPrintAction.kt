/*
 * Zero-argument callback that asks the actions object to print this sale's checklist.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.SaleHistoryItem

internal class ChecklistPrintAction(private val actions: PosUiActions, private val sale: SaleHistoryItem) : () -> Unit {
    override fun invoke() = actions.onPrintChecklist(sale)
}
