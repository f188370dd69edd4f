/*
 * Renders the prompt for a cashier with no active shift: a top-aligned, horizontally centered
 * column with a heading, a muted explanation and a caramel button. The class holds only the
 * PosUiActions it was given and keeps no state of its own. Tapping the button hands control to
 * actions.onOpenShiftDialog, so opening the dialog is handled there, not here.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ShiftEmptyContent(private val actions: PosUiActions) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Belum Ada Shift Aktif", color = PosColors.TextPrimary,
                style = MaterialTheme.typography.titleLarge)
            // The small 6 dp gap keeps heading and explanation together, while the later 16 dp gap
            // sets the button apart.
            Spacer(Modifier.height(6.dp))
            Text("Buka shift kasir untuk mulai menerima transaksi dan mencatat kas laci.",
                color = PosColors.TextMuted, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(16.dp))
            // The method reference is bound to this actions instance, so each tap calls the
            // handler supplied at construction.
            Button(onClick = actions::onOpenShiftDialog, modifier = Modifier.height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = PosColors.Caramel, contentColor = Color.White
                )) {
                Text("Buka Shift Sekarang")
            }
        }
    }

}
