/*
 * Renders a small direction tag as a single Text whose wording and foreground color both switch on
 * the isIn flag, using the theme's labelSmall style.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class DirectionLabelContent(
    private val isIn: Boolean,
) {
    @Composable
    fun Content() {
        Text(
            text = if (isIn) "Masuk" else "Keluar",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = Color(if (isIn) 0xFF065F46 else 0xFF991B1B),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
