/*
 * Carries one sale's numbers and amounts, plus nullable Base64 ESC/POS data for customer and
 * kitchen receipts.
 */
package id.norvavan.printerservice.ui

data class OrderSuccessUiData(
    val saleId: Int,
    val invoiceNumber: String,
    val orderNumber: String?,
    val recipient: String,
    val grandTotal: Double,
    val changeAmount: Double,
    val customerEscposBase64: String?,
    val kitchenEscposBase64: String?
)
