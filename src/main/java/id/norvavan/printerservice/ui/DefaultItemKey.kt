/*
 * Returns null for any item, so ItemKeyAdapter falls back to the index.
 */
package id.norvavan.printerservice.ui

internal object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
