/*
 * Holds one RowScope lambda that renders "+ Catat Pengeluaran Kios" in bold at 12 sp, and the
 * leading plus sign is part of the text itself, not an icon.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object RecordExpenseLabel {
  val content: @Composable RowScope.() -> Unit = { Text("+ Catat Pengeluaran Kios", fontSize
      = 12.sp, fontWeight = FontWeight.Bold) }
}
