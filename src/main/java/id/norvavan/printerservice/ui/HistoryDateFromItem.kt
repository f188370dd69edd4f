/*
 * Lazy-list item showing a button labelled with the history range start date from the state
 * holder; tapping it calls the start-date picker handler on actions.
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

internal class HistoryDateFromItem(
    private val actions: PosUiActions,
    private val state: PosUiStateHolder,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Remembering keyed on actions keeps the same onClick reference across recompositions
        // until actions is replaced.
        val onPickHistoryDateFrom = remember(actions) { actions::onPickHistoryDateFrom }
        OutlinedButton(
            onClick = onPickHistoryDateFrom,
            shape = RoundedCornerShape(10.dp),
        ) { Text("Dari: ${state.historyDateFrom}", fontSize = 12.sp) }
    }
}
