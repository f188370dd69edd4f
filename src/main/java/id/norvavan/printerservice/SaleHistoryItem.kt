/*
 * Carries one recorded sale as an immutable value, nesting its SaleHistoryLineItem rows and
 * SaleHistoryPayment entries alongside Double amounts.
 */
package id.norvavan.printerservice

/**
 * Epoch-millisecond, checklist and prep-duration fields default to null or an empty set, so
 * construction may omit them.
 */
data class SaleHistoryItem(
    val id: Int,
    val invoiceNumber: String,
    val orderNumber: String?,
    val orderRecipient: String?,
    val customerName: String?,
    val salesType: String?,
    val fulfillmentType: String?,
    val status: String,
    val subtotal: Double,
    val discountAmount: Double,
    val taxAmount: Double,
    val serviceChargeAmount: Double,
    val totalAmount: Double,
    val createdAt: String?,
    val createdAtEpochMs: Long? = null,
    val checklistCheckedItemIds: Set<Int> = emptySet(),
    val checklistCompletedAt: String? = null,
    val checklistCompletedAtEpochMs: Long? = null,
    val prepDurationSeconds: Int? = null,
    val hasKitchenItems: Boolean,
    val items: List<SaleHistoryLineItem>,
    val payments: List<SaleHistoryPayment>
)
