/*
 * Renders one row of an employee attendance list inside a lazy list as a card showing the name, a
 * detail line and one button that clocks the employee either in or out. The row is taken by index
 * from the list given at construction. Button presses go to the shared actions object. The class
 * keeps no state of its own.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.AttendanceEmployee

internal class AttendanceItemContent(
    private val items: List<AttendanceEmployee>,
    private val actions: PosUiActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val employee = items[index]
        // An employee counts as clocked in whenever an active attendance record exists. This one
        // flag picks both the border colour and which button is shown.
        val active = employee.activeAttendance != null
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = PosColors.pureWhite,
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(1.dp, if (active) PosColors.jadeGreen else PosColors.warmBorder),
        ) {
            Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 gives the text column all the width the button leaves, so the button
                // keeps its natural size.
                Column(modifier = Modifier.weight(1f)) {
                    Text(employee.name, color = PosColors.textPrimary, style = MaterialTheme.typography.titleMedium)
                    Text(
                        buildString {
                            append(employee.roleName)
                            if (employee.isCrossOutlet) append(" • Cross-Outlet")
                            employee.activeAttendance?.let { append(" • Masuk ${it.clockIn ?: "-"}") }
                            // This is checked apart from the active record, so both segments
                            // appear when both records are set. A missing duration prints as a
                            // dash.
                            employee.completedAttendance?.let { append(" • Selesai (${it.duration ?: "-"})") }
                        },
                        color = PosColors.textMuted,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                if (active) {
                    // The lambda is remembered, keyed on actions and employee, so the button gets
                    // the same click handler across recompositions until either of them changes.
                    val onClockOut = remember(actions, employee) { { actions.onClockOut(employee) } }
                    Button(
                        onClick = onClockOut,
                        modifier = Modifier.height(40.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = PosColors.crimson, contentColor = Color.White),
                    ) {
                        Text("Absen Pulang")
                    }
                } else {
                    // This uses the same keyed remember as the clock-out handler, but forwards to
                    // onClockIn.
                    val onClockIn = remember(actions, employee) { { actions.onClockIn(employee) } }
                    Button(
                        onClick = onClockIn,
                        modifier = Modifier.height(40.dp),
                        shape = RoundedCornerShape(10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = PosColors.jadeGreen, contentColor = Color.White),
                    ) {
                        Text("Absen Masuk")
                    }
                }
            }
        }
    }
}
