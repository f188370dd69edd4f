/*
 * Draws the header row of the packaging-adjustment section in a lazy list. A title and a hint text
 * sit on the left and a Refresh button on the right. Pressing the button calls the refresh action
 * on the actions object. The button is disabled while the state holder reports that adjustments
 * are loading.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class PackagingAdjustmentsItem(
    private val actions: PosUiActions,
    private val state: PosUiStateHolder
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1 gives the text column all the width left after the spacer and the button,
            // so long text wraps instead of pushing the button off the row.
            Column(modifier = Modifier.weight(1F)) {
                Text(
                    text = "Adjustment Packaging",
                    color = PosColors.textPrimary,
                    style = MaterialTheme.typography.titleLarge
                )
                Text(
                    text = "Catat packaging masuk/keluar saat shift berjalan. Perlu approval backoffice.",
                    color = PosColors.textMuted,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Remembering the bound reference keyed on actions keeps the same lambda across
            // recompositions until a different actions object is passed in.
            val onRefresh = remember(actions) { actions::onRefreshPackagingAdjustments }
            OutlinedButton(
                onClick = onRefresh,
                enabled = state.packagingAdjustmentsLoading.not(),
                shape = RoundedCornerShape(10.dp),
                content = { Text("Refresh") }
            )
        }
    }
}
