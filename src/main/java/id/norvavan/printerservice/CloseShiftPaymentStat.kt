/*
 * Immutable record pairing a name with an Int count and a Double total.
 */
package id.norvavan.printerservice

data class CloseShiftPaymentStat(
    val name: String,
    val count: Int,
    val total: Double,
)
