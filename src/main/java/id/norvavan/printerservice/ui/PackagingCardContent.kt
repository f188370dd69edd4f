package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.PosCashSession
import id.norvavan.printerservice.PosPackagingItem

/**
 * Body of the adjustment card: the form when a cash session is open, otherwise a notice, since
 * every adjustment is filed against the open session.
 */
@Composable
internal fun PackagingCardContent(
    session: PosCashSession?,
    noteText: MutableState<String>,
    items: List<PosPackagingItem>,
    state: PosUiStateHolder,
    actions: PosUiActions,
    adjType: MutableState<String>,
    selectedReason: MutableState<String>,
    qtyInputs: SnapshotStateMap<Int, String>,
    reasons: List<String>,
) {
    if (session == null) {
        Text(
            "Belum ada shift aktif. Buka shift kasir terlebih dahulu untuk mencatat adjustment packaging.",
            modifier = Modifier.padding(16.dp),
            color = PosColors.textMuted,
            style = MaterialTheme.typography.bodyMedium,
        )
    } else {
        PackagingComposeTabContent(session, noteText, items, state, actions, adjType, selectedReason, qtyInputs, reasons)()
    }
}
