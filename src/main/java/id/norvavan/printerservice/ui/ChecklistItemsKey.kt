/*
 * Maps a lazy list index to the key its item yields.
 */
package id.norvavan.printerservice.ui

internal class ChecklistItemsKey(private val key: (Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
