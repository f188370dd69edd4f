package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.PosCashSession

@Composable
internal fun CloseShiftComposeDialogContent(
    actions: PosUiActions,
    session: PosCashSession,
    attemptCloseShift: () -> Unit,
    canSubmitClose: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives the title column whatever width the buttons leave, so the buttons keep
        // their size and the text is cut instead.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Tutup Shift Kasir",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = PosColors.GoldCream
            )
            // A null userName or openedAt shows as "-". The line is limited to one row with an
            // ellipsis so a long name cannot grow the header.
            Text(
                text =
                    "${session.sessionNumber} • Kasir: ${session.userName ?: "-"} • Buka: ${session.openedAt ?: "-"}",
                style = MaterialTheme.typography.labelSmall,
                color = PosColors.GoldCream.copy(alpha = 0.78f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        // Printing is never disabled and does not depend on canSubmitClose, so a report can be
        // printed before the close is allowed.
        OutlinedButton(
            onClick = { actions.onPrintShiftReport(session.id) },
            modifier = Modifier.height(36.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = PosColors.GoldCream
            ),
            border = BorderStroke(1.dp, PosColors.GoldCream.copy(alpha = 0.45f))
        ) {
            Text("Print Shift")
        }

        Spacer(modifier = Modifier.width(8.dp))

        // The caller decides when closing is allowed through canSubmitClose. The click only calls
        // attemptCloseShift, which does the actual close.
        Button(
            onClick = attemptCloseShift,
            enabled = canSubmitClose,
            modifier = Modifier.height(36.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = PosColors.Crimson,
                contentColor = Color.White
            )
        ) {
            Text("Tutup Shift")
        }

        Spacer(modifier = Modifier.width(4.dp))
        // Dismissing goes through actions and never calls attemptCloseShift.
        IconButton(onClick = actions::onDismissCloseShiftModal) {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Tutup modal"
            )
        }
    }
}
