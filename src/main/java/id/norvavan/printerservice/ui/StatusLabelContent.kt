/*
 * Renders a status label in a caller-supplied foreground color with the labelSmall style. It draws
 * no background, so any status fill must come from the container around it.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class StatusLabelContent(
    private val statusLabel: String,
    private val statusFg: Color,
) {
    @Composable
    fun Content() {
        Text(
            text = statusLabel,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = statusFg,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
