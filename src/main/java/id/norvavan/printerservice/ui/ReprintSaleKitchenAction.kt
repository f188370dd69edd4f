/*
 * No-argument handler bound to one sale. Invoking it calls actions.onReprintSaleKitchen with that
 * sale.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.SaleHistoryItem

internal class ReprintSaleKitchenAction(
    private val actions: PosUiActions,
    private val sale: SaleHistoryItem
) : () -> Unit {
    override fun invoke() = actions.onReprintSaleKitchen(sale)
}
