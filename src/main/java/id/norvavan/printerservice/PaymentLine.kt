/*
 * Holds one payment applied to a sale: method, amount, tendered cash, change and reference.
 */
package id.norvavan.printerservice

data class PaymentLine(
    val paymentMethodId: Int,
    val methodName: String,
    val methodCode: String,
    val amount: Double,
    val tenderedAmount: Double? = null,
    val changeAmount: Double = 0.0,
    val referenceNumber: String = ""
)
