/*
 * Draws the header row of a shift list item, with the title at the left and an outlined Refresh
 * button at the right. SpaceBetween across the full width pushes them apart. Tapping Refresh calls
 * actions.onRefreshShift, and the row keeps no state of its own.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ShiftItemContent(private val actions: PosUiActions) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Shift Kasir & Laci Kas", color = PosColors.TextPrimary,
                style = MaterialTheme.typography.titleLarge)
            OutlinedButton(onClick = actions::onRefreshShift, shape = RoundedCornerShape(10.dp)) {
                Text("Refresh", color = PosColors.TextPrimary)
            }
        }
    }

}
