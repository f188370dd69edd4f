/*
 * Labels a sale line as its product name, then " x", then the quantity formatted by
 * PosUiKit.formatQty.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosUiKit
import id.norvavan.printerservice.SaleHistoryLineItem

internal object LineItemLabel : (
    SaleHistoryLineItem
) -> CharSequence {
    override fun invoke(line: SaleHistoryLineItem) =
        "${line.productName} x${PosUiKit.formatQty(line.quantity)}"
}
