/*
 * Renders the close-shift modal body for when closing is blocked by staff who have not clocked
 * out. It shows a bold heading, one line naming those users and a button that leads out of the
 * modal. It reads only data.pendingClockOuts and sends output only through the two PosUiActions
 * callbacks, holding no state of its own.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.CloseShiftContextData

@Composable
internal fun CloseShiftBlockedByClockOutContent(
    data: CloseShiftContextData,
    actions: PosUiActions
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "Shift belum bisa ditutup: masih ada karyawan belum check-out absensi.",
            fontWeight = FontWeight.Bold,
            color = Color(0xFF92400E),
            style = MaterialTheme.typography.titleSmall
        )
        Text(
            text = data.pendingClockOuts.joinToString(", ") { it.userName },
            color = Color(0xFF78350F),
            style = MaterialTheme.typography.bodySmall
        )
        OutlinedButton(
            onClick = {
                actions.onDismissCloseShiftModal()
                actions.onSwitchTab(4)
            },
            shape = RoundedCornerShape(8.dp),
            border = BorderStroke(1.dp, PosColors.amber),
            content = { Text("Buka Absensi") }
        )
    }
}
