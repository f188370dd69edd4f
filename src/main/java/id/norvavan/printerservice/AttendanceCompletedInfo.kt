/*
 * Holds a finished attendance record whose shift name, clock times and duration may be null.
 */
package id.norvavan.printerservice

data class AttendanceCompletedInfo(
    val id: Int,
    val shiftName: String?,
    val clockIn: String?,
    val clockOut: String?,
    val duration: String?
)
