/*
 * Holds a named, coded promotion together with its per-category discount rules.
 */
package id.norvavan.printerservice

data class PosPromotion(
    val id: Int,
    val name: String,
    val code: String,
    val specialType: String?,
    val requiresConfirmation: Boolean,
    val rules: List<PosPromotionRule>
)
