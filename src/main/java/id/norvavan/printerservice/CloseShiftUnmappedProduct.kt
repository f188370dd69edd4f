/*
 * Immutable record pairing a product name with a Double quantity sold.
 */
package id.norvavan.printerservice

data class CloseShiftUnmappedProduct(
    val productName: String,
    val qtySold: Double,
)
