/*
 * Gives null for any item, as a key or content-type function.
 */
package id.norvavan.printerservice.ui

internal object ChecklistItemsNullKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
