/*
 * Renders the close-shift modal body for when closing is blocked by unpaid open bills. It shows a
 * heading with the bill count, one bullet line per bill and a button that closes the modal and
 * moves to tab 1. Data comes only from data.pendingOpenBills, and output goes only through
 * PosUiActions.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.CloseShiftContextData
import id.norvavan.printerservice.PosUiKit

@Composable
internal fun CloseShiftBlockedByOpenBillsContent(
    data: CloseShiftContextData,
    actions: PosUiActions
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            "Shift belum bisa ditutup: masih ada ${data.pendingOpenBills.size} open bill yang belum dibayar.",
            fontWeight = FontWeight.Bold,
            color = Color(0xFF92400E),
            style = MaterialTheme.typography.titleSmall
        )
        data.pendingOpenBills.forEach { bill ->
            Text(
                "\u2022 ${bill.billNumber} \u2014 ${bill.label} (${PosUiKit.formatRupiah(bill.subtotal)})",
                color = Color(0xFF78350F),
                style = MaterialTheme.typography.bodySmall
            )
        }
        OutlinedButton(
            onClick = {
                actions.onDismissCloseShiftModal()
                actions.onSwitchTab(1)
            },
            shape = RoundedCornerShape(8.dp),
            border = BorderStroke(1.dp, PosColors.amber),
            content = { Text("Buka Open Bill") }
        )
    }
}
