/*
 * Describes a voucher by code, discount type and value, minimum purchase and an optional cap on
 * the discount.
 */
package id.norvavan.printerservice

data class PosVoucher(
    val id: Int,
    val name: String,
    val code: String,
    val discountType: String,
    val discountValue: Double,
    val minPurchase: Double,
    val maxDiscountAmount: Double?
)
