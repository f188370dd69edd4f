/*
 * Renders the text of one reason chip. Its color switches on the selected flag so it stands out
 * against the chip fill the caller picks, and its padding sets the chip's size inside the Surface.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ReasonChipContent(
    private val selected: Boolean,
    private val reason: String,
) {
    @Composable
    fun Content() {
        Text(
            text = reason,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            color = if (selected) PosColors.goldCream else PosColors.textPrimary,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
