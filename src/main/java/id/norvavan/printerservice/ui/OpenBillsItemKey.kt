/*
 * Maps a list index to a key by applying the item-based key function.
 */
package id.norvavan.printerservice.ui

internal class OpenBillsItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        key(items[index])
}
