/*
 * Lazy-list item showing a button labelled with the history range end date from the state holder;
 * tapping it calls the end-date picker handler on actions.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class HistoryDateToItem(
    private val actions: PosUiActions,
    private val state: PosUiStateHolder,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Keyed on actions, so one onClick reference survives recompositions and a new one appears
        // only when actions changes.
        val onPickHistoryDateTo = remember(actions) { actions::onPickHistoryDateTo }
        OutlinedButton(
            onClick = onPickHistoryDateTo,
            shape = RoundedCornerShape(10.dp),
        ) { Text("Sampai: ${state.historyDateTo}", fontSize = 12.sp) }
    }
}
