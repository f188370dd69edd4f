/*
 * Holds one RowScope lambda that renders "Cetak Laporan Shift" at 12 sp in the default weight, for
 * a slot that expects row content.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object PrintShiftReportLabel {
  val content: @Composable RowScope.() -> Unit = { Text("Cetak Laporan Shift", fontSize =
      12.sp) }
}
