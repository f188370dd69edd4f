/*
 * Immutable record of one item's quantities (opening, approved and pending in/out, available,
 * estimated, default physical); valueInBase defaults to zero when omitted.
 */
package id.norvavan.printerservice

data class CloseShiftPackagingRow(
    val itemId: Int,
    val itemName: String,
    val unit: String,
    val openingQty: Double,
    val approvedIn: Double,
    val approvedOut: Double,
    val pendingIn: Double,
    val pendingOut: Double,
    val available: Double,
    val estimated: Double,
    val defaultPhysical: Double,
    val valueInBase: Long = 0L,
)
