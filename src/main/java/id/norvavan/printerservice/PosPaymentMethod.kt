/*
 * Describes a payment method and whether it is online-only.
 */
package id.norvavan.printerservice

data class PosPaymentMethod(
    val id: Int,
    val code: String,
    val name: String,
    val isOnlineOnly: Boolean
) {
    /**
     * True when the code equals CASH in any case, or when the name contains "cash" or "tunai" in
     * any case.
     */
    val isCash: Boolean
        get() = code.equals("CASH", ignoreCase = true) ||
            name.contains("cash", ignoreCase = true) ||
            name.contains("tunai", ignoreCase = true)
}
