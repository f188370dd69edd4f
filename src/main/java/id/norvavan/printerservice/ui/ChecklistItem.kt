/*
 * Emits the cashier checklist's title, a count summary, Refresh and show-completed buttons, an
 * optional error line and an empty-list hint. Loading and error flags come from the state holder,
 * and refresh goes through the actions object. The button flips the caller-owned showCompleted
 * state, which changes only its own label here.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.SaleHistoryItem

@Composable
fun LazyItemScope.ChecklistItem(
    pending: List<SaleHistoryItem>,
    completedDurations: List<Int?>,
    avgMinutesLabel: String,
    state: PosUiStateHolder,
    sales: List<SaleHistoryItem>,
    actions: PosUiActions,
    showCompleted: MutableState<Boolean>,
) {
    Text("Checklist Kasir", color = PosColors.textPrimary, style = MaterialTheme.typography.titleLarge)
    Text(
        "${pending.size} pesanan belum lengkap • ${completedDurations.size} selesai (Avg: $avgMinutesLabel)",
        color = PosColors.textMuted,
    )
    Spacer(Modifier.height(6.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Disabled while a checklist load runs, so a second refresh can't start mid-load.
        OutlinedButton(onClick = actions::onRefreshChecklist, enabled = !state.checklistLoading) { Text("Refresh") }
        OutlinedButton(
            onClick = { showCompleted.value = !showCompleted.value },
        ) { Text(if (showCompleted.value) "Belum Lengkap" else "Tampilkan Selesai") }
    }
    state.checklistError?.let {
        Text(it, color = PosColors.crimson)
    }
    // The hint shows only with no error, so an error never has the empty message beneath it.
    if (sales.isEmpty() && state.checklistError == null) {
        Text(
            if (state.checklistLoading) "Memuat pesanan…" else "Tidak ada pesanan di daftar ini.",
            color = PosColors.textMuted,
        )
    }
}
