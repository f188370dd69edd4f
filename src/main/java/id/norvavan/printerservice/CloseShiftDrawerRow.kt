/*
 * One cash-drawer entry with its description, recipient, source label and amount.
 */
package id.norvavan.printerservice

data class CloseShiftDrawerRow(
    val id: Int,
    val description: String,
    val recipientName: String,
    val sourceLabel: String,
    val amount: Double,
    val timestampMillis: Long = 0L,
)
