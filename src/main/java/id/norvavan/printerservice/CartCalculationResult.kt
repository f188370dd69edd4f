/*
 * Immutable value holder for the money figures a cart calculation produces; it does no arithmetic
 * itself.
 */
package id.norvavan.printerservice

data class CartCalculationResult(
    val subtotal: Double,
    val itemDiscountsTotal: Double,
    val globalDiscount: Double,
    val taxBase: Double,
    val serviceCharge: Double,
    val taxAmount: Double,
    val grandTotal: Double
)
