/*
 * Turns a per-category content-type selector into an index lookup; an out-of-range index throws.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosCategory

internal class CategoryContentType(
    private val contentType: (PosCategory) -> Any?,
    private val items: List<PosCategory>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
