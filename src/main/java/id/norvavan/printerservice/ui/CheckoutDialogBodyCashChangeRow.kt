/*
 * Shows one row in which the label and the amount share one tint: green "Kembalian" (change) when
 * isSufficient, red "Uang Kurang" (short) otherwise.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosUiKit
import kotlin.math.abs

/**
 * Change of a cash payment, or how much is still short when the cash does not cover the bill.
 */
@Composable
internal fun CheckoutDialogBodyCashChangeRow(
    isSufficient: Boolean,
    changeAmount: Double,
) {
    val tint = if (isSufficient) PosColors.jadeGreen else PosColors.crimson
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            if (isSufficient) "Kembalian" else "Uang Kurang",
            color = tint,
            style = MaterialTheme.typography.bodyMedium,
        )
        // If changeAmount is tendered minus total, it is negative when cash is short. For example,
        // a total of 50,000 with 30,000 tendered gives -20,000, which abs shows as 20,000 short.
        // On the sufficient side, a negative value is clamped to 0.
        Text(
            PosUiKit.formatRupiah(if (isSufficient) changeAmount.coerceAtLeast(0.0) else abs(changeAmount)),
            color = tint,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
