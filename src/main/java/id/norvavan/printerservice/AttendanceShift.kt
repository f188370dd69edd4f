/*
 * Holds a named shift whose start and end times are kept as strings.
 */
package id.norvavan.printerservice

data class AttendanceShift(
    val id: Int,
    val name: String,
    val startTime: String,
    val endTime: String
)
