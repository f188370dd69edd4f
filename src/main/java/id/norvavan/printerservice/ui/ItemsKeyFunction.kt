/*
 * Builds an index-based key lookup over this list from a per-item mapper.
 */
package id.norvavan.printerservice.ui

internal fun List<Any?>.itemKeyFunction(key: (Any?) -> Any): (Int) -> Any = { index -> key(this[index]) }
