/*
 * Supplies one RowScope content lambda that lays out a refresh icon, a fixed gap and the label
 * "Segarkan" from left to right in a row slot.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object RefreshButtonLabel {
  /**
   * The null content description marks the 16 dp icon as decorative, so the label placed 6 dp to
   * its right carries the meaning.
   */
  val content: @Composable RowScope.() -> Unit = { Icon(Icons.Rounded.Refresh, null, modifier
      = Modifier.size(16.dp)); Spacer(modifier = Modifier.width(6.dp));
      Text("Segarkan") }
}
