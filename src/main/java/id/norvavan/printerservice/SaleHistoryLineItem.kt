/*
 * One sale line with Double quantity and prices; id defaults to 0 when not supplied.
 */
package id.norvavan.printerservice

data class SaleHistoryLineItem(
    val id: Int = 0,
    val productName: String,
    val quantity: Double,
    val unitPrice: Double,
    val subtotal: Double,
    val notes: String?
)
