/*
 * Shows a sale's status as a small padded label. Both the wording and the colour branch on the one
 * isVoid flag fixed at construction, so they always match.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class VoidOrDoneLabel(private val isVoid: Boolean) {
    @Composable
    operator fun invoke() {
        Text(
            if (isVoid) "VOID" else "SELESAI",
            style = MaterialTheme.typography.labelSmall,
            // Dark red for voided sales, dark green for completed ones
            color = Color(if (isVoid) 0xFF991B1B else 0xFF065F46),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp)
        )
    }
}
