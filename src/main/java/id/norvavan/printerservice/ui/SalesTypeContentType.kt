/*
 * Turns a per-sales-type content-type selector into an index lookup; an out-of-range index throws.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosSalesType

internal class SalesTypeContentType(
    private val contentType: (PosSalesType) -> Any?,
    private val items: List<PosSalesType>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
