/*
 * Shows a small text label with how many options are active; for example, a count of 3 renders as
 * "3 aktif", in a fixed color and the small label type style.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ActiveOptionLabel(
    private val activeOptionCount: Int,
) {
    /**
     * Because invoke is a composable operator, an instance can be called like a composable
     * function.
     */
    @Composable
    operator fun invoke() {
        Text(
            text = "$activeOptionCount aktif",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            color = Color(0xFF652E00),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
