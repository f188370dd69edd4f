package id.norvavan.printerservice.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.SaleHistoryItem
import java.util.Locale

/**
 * Kitchen checklist tab: the header with counts and controls, then one card per order of the
 * chosen list (incomplete orders, or completed ones when showCompleted is on).
 */
@Composable
fun ChecklistComposeTab(state: PosUiStateHolder, actions: PosUiActions) {
    val showCompleted = remember { mutableStateOf(false) }
    // An order is complete once the server has closed it or every line is ticked; the local
    // marks of an order stand in for the server's ticks once it has any.
    val isComplete = { sale: SaleHistoryItem ->
        sale.checklistCompletedAtEpochMs != null ||
            (state.checklistMarks[sale.id] ?: sale.checklistCheckedItemIds).size >= sale.items.size
    }
    val (completed, pending) = state.checklistSales.partition(isComplete)
    val completedDurations = completed.map { it.prepDurationSeconds }
    val knownDurations = completedDurations.filterNotNull()
    val avgMinutesLabel = if (knownDurations.isEmpty()) {
        "-"
    } else {
        String.format(Locale.US, "%.1f mnt", knownDurations.average() / 60.0)
    }
    val sales = if (showCompleted.value) completed else pending
    // Server time is the device clock shifted by the offset measured at the last load.
    val serverNowMs = System.currentTimeMillis() + state.checklistServerOffsetMs

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(PosColors.warmLatteCanvas),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            ChecklistItem(pending, completedDurations, avgMinutesLabel, state, sales, actions, showCompleted)
        }
        val itemContent = ChecklistItemContent(sales, state, serverNowMs, actions)
        items(
            count = sales.size,
            key = ChecklistItemsKey({ (it as SaleHistoryItem).id }, sales),
            contentType = ChecklistItemsContentType(ChecklistItemsNullKey, sales),
        ) { i -> itemContent(this, i) }
    }
}
