/*
 * Holds one bill line: product, quantity, unit price and non-null notes.
 */
package id.norvavan.printerservice

data class OpenBillItemDetail(
    val id: Int,
    val productId: Int,
    val productName: String,
    val quantity: Double,
    val unitPrice: Double,
    val notes: String,
)
