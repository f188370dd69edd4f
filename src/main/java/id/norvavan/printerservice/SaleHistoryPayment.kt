/*
 * Records one payment on a sale as a method name and Double amount.
 */
package id.norvavan.printerservice

data class SaleHistoryPayment(
    val methodName: String,
    val amount: Double
)
