/*
 * Pairs a category id with a discount percent for one promotion rule.
 */
package id.norvavan.printerservice

data class PosPromotionRule(
    val categoryId: Int,
    val discountPercent: Double
)
