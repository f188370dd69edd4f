/*
 * Turns a per-product content-type selector into an index lookup; an out-of-range index throws.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosProduct

internal class ProductContentType(
    private val contentType: (PosProduct) -> Any?,
    private val items: List<PosProduct>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
