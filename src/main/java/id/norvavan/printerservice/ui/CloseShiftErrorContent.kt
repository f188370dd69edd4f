/*
 * Shows a close-shift error message as small padded text in a fixed colour, using the theme's
 * bodySmall typography rather than a themed error colour.
 */
package id.norvavan.printerservice.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp

@Composable
internal fun CloseShiftErrorContent(err: String) {
    Text(
        err,
        modifier = Modifier.padding(12.dp),
        color = Color(0xFF991B1B),
        style = MaterialTheme.typography.bodySmall,
    )
}
