package id.norvavan.printerservice.ui

import id.norvavan.printerservice.SaleHistoryItem

/** Item-level checklist interaction callbacks for the Compose UI. */
internal class ChecklistToggleAction(
    private val actions: PosUiActions,
    private val sale: SaleHistoryItem,
    private val index: Int,
) : (Boolean) -> Unit {
    /**
     * The Boolean passed in is ignored; only the sale and item index are forwarded.
     */
    override fun invoke(checked: Boolean) = actions.onToggleChecklistItem(sale, index)
}
