/*
 * Draws one checklist row of a lazy list: it takes the sale at the given index, works out whether
 * it is done and how long it has waited, and hands these to ChecklistComposeTabContent inside a
 * bordered white card.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.SaleHistoryItem

internal class ChecklistItemContent(
    private val items: List<SaleHistoryItem>,
    private val state: PosUiStateHolder,
    private val serverNowMs: Long,
    private val actions: PosUiActions,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val item = items[i]
        // Marks kept in the state holder for this sale override the server's checked ids.
        val marks = state.checklistMarks[item.id] ?: item.checklistCheckedItemIds
        val serverConfirmedDone = item.checklistCompletedAtEpochMs != null
        // A server completion time decides on its own; otherwise every item must be marked, and a
        // sale with no items counts as done.
        val done = serverConfirmedDone || marks.size >= item.items.size
        val orderLabel = item.orderNumber ?: item.invoiceNumber
        // A prep duration wins; otherwise it is server now minus creation time in whole seconds,
        // floored at zero: 10_500 ms minus 4_000 ms gives 6.
        val elapsedSec = item.prepDurationSeconds?.toLong()
            ?: item.createdAtEpochMs?.let { ((serverNowMs - it) / 1000L).coerceAtLeast(0L) }
        // Below 300 s is green, below 600 amber, and 600 or more red; with no time at all it is
        // grey.
        val timerColors = when {
            elapsedSec == null -> Color(0xFFF3F4F6) to PosColors.textMuted
            elapsedSec < 300 -> Color(0xFFDCFCE7) to PosColors.JadeGreen
            elapsedSec < 600 -> PosColors.AmberSoft to Color(0xFFB45309)
            else -> PosColors.CrimsonSoft to PosColors.Crimson
        }
        val liveTimerBackground = timerColors.first
        val liveTimerTextColor = timerColors.second

        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = PosColors.pureWhite,
            border = BorderStroke(1.dp, PosColors.warmBorder),
            content = ChecklistComposeTabContent(
                item,
                elapsedSec,
                done,
                liveTimerBackground,
                orderLabel,
                liveTimerTextColor,
                serverConfirmedDone,
                marks,
                actions,
            ),
        )
    }
}
