/*
 * Shows the history search query from the shared UI state in a single-line outlined text field,
 * for use as a lazy list item. The field is controlled: its text always comes from
 * state.historySearchQuery, so typed text appears only after the actions update that query. Each
 * edit is sent to a HistorySearchCallback that wraps the actions.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Search box bound to the history query in state; each edit is passed on to the actions through
 * HistorySearchCallback.
 */
internal class HistorySearchFieldItem(
    private val state: PosUiStateHolder,
    private val actions: PosUiActions
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The callback is remembered and keyed on actions, so recompositions reuse one instance.
        // Only a different actions object builds a new one.
        OutlinedTextField(
            value = state.historySearchQuery,
            onValueChange = remember(actions) { HistorySearchCallback(actions) },
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = PosColors.pureWhite,
                unfocusedContainerColor = PosColors.steamedMilk
            ),
            modifier = Modifier.width(190.dp),
            placeholder = { Text("Cari no. faktur", style = MaterialTheme.typography.labelMedium) },
        )
    }
}
