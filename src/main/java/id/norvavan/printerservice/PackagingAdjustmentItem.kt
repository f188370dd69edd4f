/*
 * Holds one packaging item adjustment: type, quantity, reason and status, with the note, requester
 * name and creation time all nullable.
 */
package id.norvavan.printerservice

data class PackagingAdjustmentItem(
    val id: Int,
    val packagingItemId: Int,
    val packagingItemName: String,
    val unit: String,
    val type: String,
    val qty: Double,
    val reason: String,
    val note: String?,
    val status: String,
    val requestedByName: String?,
    val createdAt: String?
)
