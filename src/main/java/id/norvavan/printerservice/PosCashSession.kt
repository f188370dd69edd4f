/*
 * Holds one cash session's record: its outlet, user, status, timestamps and the money totals from
 * opening balance through sales, expenses and cash-in. The trailing fields have defaults, so a
 * caller may leave them out and get zero totals and an empty shift. As a data class, equality and
 * copy() cover every field.
 */
package id.norvavan.printerservice

/**
 * The difference value is stored as given, and nothing here derives it from expectedBalance and
 * actualBalance; actualBalance, retainedBalance and closedAt may be null.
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
    // Figures of the close-shift form; the server sends them under the snake_case names.
    val openedAtMillis: Long = 0L,
    val totalQris: Double = 0.0,
    val totalCard: Double = 0.0,
    val totalOthers: Double = 0.0,
    val totalDiscount: Double = 0.0,
    val totalVoids: Double = 0.0,
    val totalVoidTransactions: Int = 0,
    val totalExpensesLivingCost: Double = 0.0,
    val totalCashInCapital: Double = 0.0,
    val totalDebtPayment: Double = 0.0,
    val cashierShift: String? = null,
    val shift: String = "",
)
