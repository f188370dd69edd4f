/*
 * Labels a sale payment with its method name, returned unchanged.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.SaleHistoryPayment

internal object PaymentMethodLabel : (
    SaleHistoryPayment
) -> CharSequence {
    override fun invoke(payment: SaleHistoryPayment) = payment.methodName
}
