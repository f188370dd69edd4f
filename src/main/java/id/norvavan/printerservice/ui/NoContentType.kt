/*
 * A content-type function that returns null for every item, whatever its value.
 */
package id.norvavan.printerservice.ui

internal object NoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
