/*
 * Immutable record of an id and user name, where clockIn may be null.
 */
package id.norvavan.printerservice

data class CloseShiftPendingClockOut(
    val id: Int,
    val userName: String,
    val clockIn: String?,
)
