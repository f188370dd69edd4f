/*
 * Describes an employee for attendance, with an optional outlet name and optional active and
 * completed attendance records.
 */
package id.norvavan.printerservice

data class AttendanceEmployee(
    val id: Int,
    val name: String,
    val roleName: String,
    val outletName: String?,
    val isCrossOutlet: Boolean,
    val activeAttendance: AttendanceActiveInfo?,
    val completedAttendance: AttendanceCompletedInfo?
)
