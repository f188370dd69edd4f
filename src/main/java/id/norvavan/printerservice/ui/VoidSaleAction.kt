/*
 * No-argument handler bound to one sale. Invoking it calls actions.onVoidSale with that sale.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.SaleHistoryItem

internal class VoidSaleAction(private val actions: PosUiActions, private val sale: SaleHistoryItem) : () -> Unit {
    override fun invoke() = actions.onVoidSale(sale)
}
