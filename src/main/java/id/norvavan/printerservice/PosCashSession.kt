package id.norvavan.printerservice

/**
 * Equality covers every field and compares Double amounts exactly, so rounding noise alone makes
 * two sessions unequal.
 */
data class PosCashSession(
    val id: Int,
    val sessionNumber: String,
    val outletId: Int,
    val outletName: String?,
    val userId: Int,
    val userName: String?,
    val status: String,
    val openingBalance: Double,
    val expectedBalance: Double,
    val actualBalance: Double?,
    val difference: Double,
    val totalSales: Double,
    val totalCash: Double,
    val totalNonCash: Double,
    val totalCashExpense: Double,
    val totalNoncashExpense: Double,
    val totalCashIn: Double,
    val retainedBalance: Double?,
    val openedAt: String?,
    val closedAt: String?,
)
