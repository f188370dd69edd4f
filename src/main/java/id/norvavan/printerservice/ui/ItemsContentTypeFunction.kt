/*
 * Builds an index-based content-type lookup over this list from a per-item mapper.
 */
package id.norvavan.printerservice.ui

internal fun List<Any?>.itemContentTypeFunction(contentType: (Any?) -> Any?): (Int) -> Any? = { index -> contentType(this[index]) }
