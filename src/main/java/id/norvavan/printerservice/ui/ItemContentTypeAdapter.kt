/*
 * Turns a per-item content-type function into an index-based one; the index must be in range.
 */
package id.norvavan.printerservice.ui

internal class ItemContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
