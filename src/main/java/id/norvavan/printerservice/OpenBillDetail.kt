/*
 * Holds one open bill with its cash session, subtotal, lock version, nullable customer and order
 * fields, and its full list of line items.
 */
package id.norvavan.printerservice

data class OpenBillDetail(
    val id: Int,
    val billNumber: String,
    val label: String,
    val status: String,
    val cashSessionId: Int,
    val customerId: Int?,
    val customerName: String?,
    val salesType: String?,
    val fulfillmentType: String?,
    val notes: String?,
    val subtotal: Double,
    val lockVersion: Int,
    val items: List<OpenBillItemDetail>,
)
