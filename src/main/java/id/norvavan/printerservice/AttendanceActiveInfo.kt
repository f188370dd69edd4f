/*
 * Immutable value holder for ids, shift name, clock-in text, status and late minutes.
 */
package id.norvavan.printerservice

data class AttendanceActiveInfo(
    val id: Int,
    val shiftId: Int,
    val shiftName: String?,
    val clockIn: String?,
    val status: String?,
    val lateMinutes: Int
)
