/*
 * Groups transaction counts and sales figures with an optional nullable millisecond timestamp.
 */
package id.norvavan.printerservice

data class SalesHistorySummary(
    val transactions: Int,
    val voidTransactions: Int,
    val grossSales: Double,
    val avgTicket: Double,
    val serverNowEpochMs: Long? = null,
)
