/*
 * Holds one composable lambda with no RowScope receiver, so it can fill a plain content slot, and
 * it draws "SHIFT AKTIF" in the labelSmall style.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ActiveShiftBadge {
  /**
   * The padding of 10 dp on each side and 4 dp above and below sits inside the text's own bounds,
   * and the colour is fixed rather than taken from the theme.
   */
  val content: @Composable () -> Unit = { Text("SHIFT AKTIF", modifier = Modifier.padding(horizontal
      = 10.dp, vertical = 4.dp), color = Color(0xFF065F46), style =
      MaterialTheme.typography.labelSmall) }
}
