/*
 * Holds one shared composable lambda with a RowScope receiver, so it can fill a row content slot,
 * that renders "Cetak Struk" at 12 sp.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object PrintReceiptLabel {
  val content: @Composable RowScope.() -> Unit = { Text("Cetak Struk", fontSize = 12.sp) }
}
