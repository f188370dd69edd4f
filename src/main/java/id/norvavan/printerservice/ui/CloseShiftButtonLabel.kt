/*
 * Holds one RowScope lambda that renders "Tutup Shift Kasir" in bold at 12 sp.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object CloseShiftButtonLabel {
  /**
   * Size and weight are fixed inside the lambda, so the code that places it cannot restyle the
   * text.
   */
  val content: @Composable RowScope.() -> Unit = { Text("Tutup Shift Kasir", fontSize =
      12.sp, fontWeight = FontWeight.Bold) }
}
