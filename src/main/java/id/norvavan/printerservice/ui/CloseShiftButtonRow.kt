/*
 * Renders a stateless row of two close-shift buttons for the POS screen. The caller supplies the
 * callback and the enabled flag, and a tap on either button hands control back through that single
 * callback, so whatever follows is decided by the caller.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

    /**
     * Two close buttons side by side, "Tutup Tanpa Print" and "Tutup Shift & Cetak"; both go
     * through attemptCloseShift, the dialog's checks and final confirmation.
     */
    @Composable
    internal fun CloseShiftButtonRow(
        actions: PosUiActions,
        attemptCloseShift: () -> Unit,
        canSubmitClose: Boolean,
    ) {
        // The weights split the width left after the 10dp gap in a 1:2 ratio; on a 360dp-wide
        // screen, 360 − 32 padding − 10 gap = 318dp, giving 106dp and 212dp.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // No enabled argument is passed here, so this button stays clickable even when
            // canSubmitClose is false.
            OutlinedButton(
                onClick = attemptCloseShift,
                modifier = Modifier
                    .weight(1f)
                    .height(46.dp),
                shape = RoundedCornerShape(12.dp)
            ) {
                Text("Tutup Tanpa Print")
            }

            // While canSubmitClose is false, taps are ignored, and Material3 shows its disabled
            // colors in place of the crimson container.
            Button(
                onClick = attemptCloseShift,
                modifier = Modifier
                    .weight(2f)
                    .height(46.dp),
                enabled = canSubmitClose,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = PosColors.crimson,
                    contentColor = Color.White
                )
            ) {
                Text("Tutup Shift & Cetak")
            }
        }
    }
