/*
 * Shows the bill and the amount received side by side above a cash field, and writes every edit
 * back to cashDigits as a plain digit string. tenderedAmount is passed in rather than parsed here,
 * so the received figure follows the caller's reading of cashDigits on the next composition. The
 * stored value stays raw digits; RupiahVisualTransformation only changes how they are drawn in the
 * field.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosUiKit

/**
 * Cash entry of a single payment: the bill, the amount received so far and the field that edits
 * cashDigits (the numpad writes to the same state).
 */
@Composable
internal fun CheckoutDialogBodyCashSection(
    grandTotal: Double,
    cashDigits: MutableState<String>,
    tenderedAmount: Double,
) {
    Column(modifier = Modifier.padding(12.dp)) {
        // The bill sits in the left column and the amount received in the end-aligned right
        // column.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text("Total Tagihan", color = PosColors.textMuted, style = MaterialTheme.typography.labelSmall)
                Text(
                    PosUiKit.formatRupiah(grandTotal),
                    color = PosColors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text("Uang Diterima", color = PosColors.textMuted, style = MaterialTheme.typography.labelSmall)
                Text(
                    PosUiKit.formatRupiah(tenderedAmount),
                    color = PosColors.caramel,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // remember keeps one transformation instance across recompositions instead of handing the
        // field a new one each time.
        val cashVt = remember { RupiahVisualTransformation() }
        OutlinedTextField(
            value = cashDigits.value,
            onValueChange = { v ->
                // Digits only, at most 12, without leading zeros, as in the split amount field
                val d = v.filter { it.isDigit() }.take(12)
                cashDigits.value = if (d.isEmpty()) "" else d.trimStart('0').ifEmpty { "0" }
            },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Uang Tunai") },
            prefix = { Text("Rp") },
            visualTransformation = cashVt,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
        )
    }
}
