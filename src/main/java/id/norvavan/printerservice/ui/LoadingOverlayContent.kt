/*
 * Lays out an indeterminate circular spinner beside the text in state.loadingLabel. No progress
 * value is passed, so the spinner keeps turning, while the label changes whenever the holder's
 * value does.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The loading card's spinner and label. */
@Composable
fun LoadingOverlayContent(state: PosUiStateHolder) {
    Row(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 18.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(color = PosColors.caramel)
        // The label is read on each composition, so a new loadingLabel replaces the text without
        // rebuilding the card.
        Text(state.loadingLabel, color = PosColors.textPrimary, style = MaterialTheme.typography.bodyMedium)
    }
}
