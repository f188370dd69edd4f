/*
 * Keeps one RowScope lambda that renders "Buka Shift Kasir Sekarang" in bold at the default font
 * size, for any slot that expects row content.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal object OpenShiftNowLabel {
  val content: @Composable RowScope.() -> Unit = { Text("Buka Shift Kasir Sekarang",
      fontWeight = FontWeight.Bold) }
}
