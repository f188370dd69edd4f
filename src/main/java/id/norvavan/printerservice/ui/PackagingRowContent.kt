package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.CloseShiftPackagingRow
import id.norvavan.printerservice.PosUiKit
import kotlin.math.abs

/**
 * One packaging item of the closing count: stock movement of the shift, the physical count typed
 * into pkgInputs under the item id, and the figures the caller derives from it (netPending,
 * usedActual, variance).
 */
@Composable
internal fun PackagingRowContent(
    input: String,
    pkgInputs: SnapshotStateMap<Int, String>,
    row: CloseShiftPackagingRow,
    netPending: Double,
    usedActual: Double,
    variance: Double,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(row.itemName, color = PosColors.TextPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
                Text(
                    "Awal ${PosUiKit.formatQty(row.openingQty)} • Masuk ${PosUiKit.formatQty(row.approvedIn)} • " +
                        "Keluar ${PosUiKit.formatQty(row.approvedOut)} • Tersedia ${PosUiKit.formatQty(row.available)} ${row.unit}",
                    color = PosColors.TextMuted,
                    style = MaterialTheme.typography.labelSmall,
                )
                // Pending requests are not part of the stock yet; they are only shown.
                if (netPending != 0.0) {
                    Text(
                        "Pending ${if (netPending > 0) "+" else "−"}${PosUiKit.formatQty(abs(netPending))} ${row.unit}",
                        color = PosColors.Amber,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            // A comma is read as the decimal point, so the stored text stays parseable.
            OutlinedTextField(
                value = input,
                onValueChange = { pkgInputs[row.itemId] = it.replace(',', '.').filter { ch -> ch.isDigit() || ch == '.' } },
                modifier = Modifier.width(130.dp),
                singleLine = true,
                label = { Text("Sisa fisik") },
                suffix = { Text(row.unit, color = PosColors.TextMuted) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = PosColors.PureWhite,
                    unfocusedContainerColor = PosColors.PureWhite,
                ),
            )
        }
        val balanced = abs(variance) < 0.001
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Terpakai aktual ${PosUiKit.formatQty(usedActual)} • Estimasi sales ${PosUiKit.formatQty(row.estimated)}",
                color = PosColors.TextMuted,
                style = MaterialTheme.typography.labelSmall,
            )
            Text(
                "Selisih ${if (balanced) "" else if (variance > 0) "+" else "−"}${PosUiKit.formatQty(abs(variance))}",
                color = if (balanced) PosColors.JadeGreen else if (variance > 0) PosColors.Crimson else PosColors.Amber,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
