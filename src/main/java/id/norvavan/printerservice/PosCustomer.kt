/*
 * Holds a customer's id, name and points, plus an optional code, phone and tier.
 */
package id.norvavan.printerservice

data class PosCustomer(
    val id: Int,
    val name: String,
    val customerCode: String?,
    val phone: String?,
    val loyaltyPoints: Int,
    val memberTier: String?
)
