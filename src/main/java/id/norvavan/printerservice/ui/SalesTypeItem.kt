/*
 * Draws one sales type of a lazy list as a small, rounded, bordered, clickable tile whose colors
 * switch when its key equals the state's selected sales type. A tap only passes the key to the
 * actions. Selection is read from state, so the highlight changes only after that state updates.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosSalesType

internal class SalesTypeItem(
    private val items: List<PosSalesType>,
    private val state: PosUiStateHolder,
    private val actions: PosUiActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val type = items[index]
        val selected = state.selectedSalesType == type.key
        // Selection swaps fill, border and text between two color sets, and a selected tile's
        // border matches its fill.
        Surface(
            modifier = Modifier.height(32.dp).clickable { actions.onSelectSalesType(type.key) },
            shape = RoundedCornerShape(8.dp),
            color = if (selected) PosColors.deepEspresso else PosColors.steamedMilk,
            border = BorderStroke(1.dp, if (selected) PosColors.deepEspresso else PosColors.warmBorder),
        ) {
            Box(Modifier.padding(horizontal = 12.dp), contentAlignment = Alignment.CenterStart) {
                // maxLines = 1 keeps the short label on a single line inside the 32dp-high tile.
                Text(type.shortLabel, style = MaterialTheme.typography.labelSmall, color = if (selected) PosColors.paper else PosColors.darkInkBrown, maxLines = 1)
            }
        }
    }
}
