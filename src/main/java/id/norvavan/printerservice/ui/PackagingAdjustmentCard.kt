/*
 * Wraps the packaging adjustment form in a full-width, rounded, bordered white Surface for use as
 * a lazy list item. The constructor gathers the session, item list, state holder, actions and the
 * mutable form state: note, adjustment type, selected reason and per-key quantity text. It passes
 * all of them unchanged to PackagingCardContent, so edits inside the form write straight into the
 * caller's state objects.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.PosCashSession
import id.norvavan.printerservice.PosPackagingItem

internal class PackagingAdjustmentCard(
    private val session: PosCashSession?,
    private val noteText: MutableState<String>,
    private val items: List<PosPackagingItem>,
    private val state: PosUiStateHolder,
    private val actions: PosUiActions,
    private val adjType: MutableState<String>,
    private val selectedReason: MutableState<String>,
    private val qtyInputs: SnapshotStateMap<Int, String>,
    private val reasons: List<String>,
) {
    @Composable
    fun Content(scope: LazyItemScope) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = PosColors.pureWhite,
            border = BorderStroke(1.dp, PosColors.warmBorder),
        ) {
            // Arguments are passed by position, so their order must match PackagingCardContent's
            // parameter list.
            PackagingCardContent(session, noteText, items, state, actions, adjType, selectedReason, qtyInputs, reasons)
        }
    }
}
