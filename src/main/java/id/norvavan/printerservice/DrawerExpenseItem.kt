/*
 * Immutable record of one entry's direction, payment source, status, amount and recipient; its
 * last five fields are nullable but have no defaults, so each must be passed, even as null.
 */
package id.norvavan.printerservice

data class DrawerExpenseItem(
    val id: Int,
    val direction: String,
    val paymentSource: String,
    val status: String,
    val amount: Double,
    val recipientName: String,
    val description: String,
    val coaName: String?,
    val sourceAccountName: String?,
    val createdBy: String?,
    val createdAt: String?,
    val voidReason: String?,
)
