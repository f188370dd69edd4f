/*
 * Builds the body of one kitchen checklist card as a composable lambda from values the caller has
 * already worked out: elapsed seconds, the done and server-confirmed flags, badge colors and the
 * set of ticked line ids. Each line's tick is looked up by line id in marks, unless the server has
 * confirmed the order. Tapping a row hands the sale and the line's index to ChecklistToggleAction,
 * and the print button hands the sale to ChecklistPrintAction. The inputs are captured when the
 * lambda is built, so the card shows those values until a new lambda is made.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.PosUiKit
import id.norvavan.printerservice.SaleHistoryItem
import java.util.Locale

/**
 * Content of one checklist card, as the lambda its Surface takes: order label with its timer
 * badge, one tickable row per sale line, the status tag and the print button.
 */
internal fun ChecklistComposeTabContent(
    item: SaleHistoryItem,
    elapsedSec: Long?,
    done: Boolean,
    liveTimerBackground: Color,
    orderLabel: String,
    liveTimerTextColor: Color,
    serverConfirmedDone: Boolean,
    marks: Set<Int>,
    actions: PosUiActions,
): @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) measures this column after the timer badge, so it takes only the width
            // left over and a long label cannot squeeze the badge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    orderLabel,
                    color = PosColors.textPrimary,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                )
                (item.customerName ?: item.orderRecipient)?.let {
                    // The customer name is preferred; the recipient shows only when the customer
                    // name is null, and no second line appears when both are null.
                    Text(it, color = PosColors.textMuted, style = MaterialTheme.typography.bodyMedium)
                }
            }
            // mm:ss of the elapsed time; an unknown time shows dashes.
            Surface(shape = RoundedCornerShape(999.dp), color = liveTimerBackground) {
                // Example: elapsedSec 125 gives 125 / 60 = 2 and 125 % 60 = 5, so "02:05". Minutes
                // do not wrap at the hour, so 3725 gives "62:05".
                ChecklistBadgeText(
                    elapsedSec?.let { String.format(Locale.US, "%02d:%02d", it / 60, it % 60) } ?: "--:--",
                    liveTimerTextColor,
                )
            }
        }
        // Tick state is looked up by line id, but the toggle action receives the line's position
        // in item.items.
        item.items.forEachIndexed { index, line ->
            // Once the server has confirmed the order done, every line shows ticked and
            // cannot be toggled.
            val checked = serverConfirmedDone || line.id in marks
            // The whole row is the tap target. remember keyed on actions, item and index reuses
            // one handler across recompositions and builds a new one when any of these changes.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .toggleable(
                        value = checked,
                        enabled = !serverConfirmedDone,
                        role = Role.Checkbox,
                        onValueChange = remember(actions, item, index) { ChecklistToggleAction(actions, item, index) },
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onCheckedChange = null makes the checkbox display-only, so a tap is handled
                // once, by the row's toggleable.
                Checkbox(checked = checked, onCheckedChange = null, enabled = !serverConfirmedDone)
                Column(modifier = Modifier.padding(start = 8.dp)) {
                    Text(
                        "${line.productName} x${PosUiKit.formatQty(line.quantity)}",
                        color = PosColors.textPrimary,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Notes that are null, empty or only whitespace add no second line.
                    line.notes?.takeIf { it.isNotBlank() }?.let {
                        Text(it, color = PosColors.textMuted, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
        // The footer row puts the status tag at the start and the print button at the end.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The caller's done flag picks both the tag text and its colors: jade with "SELESAI",
            // or amber with "BELUM LENGKAP".
            Surface(shape = RoundedCornerShape(999.dp), color = if (done) PosColors.jadeSoft else PosColors.amberSoft) {
                StatusLabelContent(
                    if (done) "SELESAI" else "BELUM LENGKAP",
                    Color(if (done) 0xFF065F46 else 0xFF92400E),
                ).Content()
            }
            // remember keyed on actions and item keeps one print handler per sale across
            // recompositions.
            OutlinedButton(
                onClick = remember(actions, item) { ChecklistPrintAction(actions, item) },
                shape = RoundedCornerShape(10.dp),
            ) { Text("Cetak Checklist") }
        }
    }
}
