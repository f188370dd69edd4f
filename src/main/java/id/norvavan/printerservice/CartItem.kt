/*
 * One cart line: a product with its quantity, unit price, flat discount, notes and an optional
 * link to an open-bill item.
 */
package id.norvavan.printerservice

data class CartItem(
    val product: PosProduct,
    val quantity: Double,
    val unitPrice: Double,
    val discountAmount: Double = 0.0,
    val notes: String = "",
    val openBillItemId: Int? = null
) {
    /**
     * Quantity times unit price minus the discount, floored at zero; e.g. 2 × 5000 − 12000 gives
     * 0, not −2000.
     */
    val lineTotal: Double get() = maxOf(0.0, (quantity * unitPrice) - discountAmount)
}
