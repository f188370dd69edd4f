/*
 * Holds a bill's list-level data, with an item count in place of the items themselves.
 */
package id.norvavan.printerservice

data class OpenBillSummary(
    val id: Int,
    val billNumber: String,
    val label: String,
    val cashSessionId: Int,
    val itemsCount: Int,
    val subtotal: Double,
    val openedBy: String?,
    val openedAt: String?,
    val lockVersion: Int,
)
