/*
 * Immutable bill record; categoryPrefix, createdAt and checkedOutAt default to empty strings when
 * omitted.
 */
package id.norvavan.printerservice

data class CloseShiftPendingOpenBill(
    val id: Int,
    val billNumber: String,
    val label: String,
    val subtotal: Double,
    val categoryPrefix: String = "",
    val createdAt: String = "",
    val checkedOutAt: String = "",
)
