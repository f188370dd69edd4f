package id.norvavan.printerservice.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.PackagingAdjustmentItem

/**
 * Packaging tab: the title with refresh, the adjustment form, then this shift's adjustment
 * requests.
 */
@Composable
fun PackagingComposeTab(state: PosUiStateHolder, actions: PosUiActions) {
    val reasons = state.packagingAdjustmentReasons
    val items = state.packagingAdjustmentItems
    // Bumping packagingFormResetKey (after a successful submit) starts the form afresh.
    val resetKey = state.packagingFormResetKey
    val adjType = remember(resetKey) { mutableStateOf("in") }
    val selectedReason = remember(resetKey, reasons) { mutableStateOf(reasons.firstOrNull().orEmpty()) }
    val noteText = remember(resetKey) { mutableStateOf("") }
    val qtyInputs = remember(resetKey) { mutableStateMapOf<Int, String>() }
    val adjustments = state.packagingAdjustments

    LazyColumn(
        modifier = Modifier.fillMaxSize().background(PosColors.warmLatteCanvas),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { PackagingAdjustmentsItem(actions, state)(this) }
        item {
            PackagingAdjustmentCard(
                state.catalog?.activeSession,
                noteText,
                items,
                state,
                actions,
                adjType,
                selectedReason,
                qtyInputs,
                reasons,
            ).Content(this)
        }
        item { PackagingHistoryHeader(state).Content(this) }
        state.packagingAdjustmentsError?.let { err ->
            item { PackagingErrorItem(err)(this) }
        }
        if (adjustments.isEmpty() && state.packagingAdjustmentsError == null) {
            item {
                Text(
                    if (state.packagingAdjustmentsLoading) "Memuat riwayat…" else "Belum ada adjustment di shift ini.",
                    color = PosColors.textMuted,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        val itemContent = PackagingItemContent(adjustments)
        items(
            count = adjustments.size,
            key = ItemKeyLookup({ (it as PackagingAdjustmentItem).id }, adjustments),
            contentType = ItemContentTypeLookup(NullContentType, adjustments),
        ) { i -> itemContent(this, i) }
    }
}
