/*
 * Turns a per-sale content-type function into a lookup by list index. An index outside the list
 * throws.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.SaleHistoryItem

internal class ItemContentType(private val contentType: (SaleHistoryItem) -> Any, private val items: List<SaleHistoryItem>) : (Int) -> Any? {
    override fun invoke(i: Int): Any = contentType(items[i])
}
