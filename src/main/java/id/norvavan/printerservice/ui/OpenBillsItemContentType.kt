/*
 * Adapts an item-based content-type function to the index-based form by looking up each item by
 * position.
 */
package id.norvavan.printerservice.ui

internal class OpenBillsItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
