/*
 * Renders the packaging section of the close-shift form: a header with an optional pending badge,
 * a dimsum-sold panel when pieces were sold, one card per packaging row, a formula legend and an
 * unmapped-products warning. Each row's physical count is read from the shared pkgInputs map keyed
 * by item id, falling back to the row's default. Because the map is snapshot state, changes to it
 * recompose this view and recompute each row's used and variance figures.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.CloseShiftContextData
import id.norvavan.printerservice.PosUiKit

@Composable
internal fun CloseShiftPackagingContent(
    data: CloseShiftContextData,
    pkgInputs: SnapshotStateMap<Int, String>,
) {
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Closing Packaging", style = MaterialTheme.typography.titleMedium, color = PosColors.TextPrimary, fontWeight = FontWeight.Bold)
            // The badge appears only when the data flags pending packaging adjustments.
            if (data.hasPendingPackaging) {
                Surface(
                    shape = RoundedCornerShape(999.dp),
                    color = PosColors.AmberSoft,
                    border = BorderStroke(1.dp, PosColors.Amber),
                ) {
                    Text(
                        "Ada penyesuaian pending",
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 3.dp),
                        color = Color(0xFF92400E),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }

        // The dimsum panel is hidden when zero or negative pieces were sold.
        if (data.dimsumPiecesSold > 0) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = PosColors.CaramelSoft,
                border = BorderStroke(1.dp, PosColors.CaramelBright),
            ) {
                DimsumSoldContent(data)
            }
        }

        data.packagingRows.forEach { row ->
            val input = pkgInputs[row.itemId] ?: PosUiKit.formatQty(row.defaultPhysical)
            // Blank or non-numeric input counts as 0.0, which makes used equal to the full
            // available quantity.
            val physical = input.toDoubleOrNull() ?: 0.0
            val usedActual = row.available - physical
            // Example: available 20, input "7.5" and estimated 10 give used 12.5 and variance 2.5.
            // A negative variance means less was used than estimated.
            val variance = usedActual - row.estimated
            // Net pending is incoming minus outgoing pending quantity; for example, 3 in and 1 out
            // gives 2.
            val netPending = row.pendingIn - row.pendingOut

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = PosColors.SteamedMilk,
                border = BorderStroke(1.dp, PosColors.WarmBorder),
            ) {
                PackagingRowContent(input, pkgInputs, row, netPending, usedActual, variance)
            }
        }

        // The legend describes the figures, but the code derives used only from row.available
        // minus the physical count.
        Text(
            "Terpakai Aktual = Awal + Masuk Approved − Keluar Approved − Sisa Fisik. " +
                "Selisih = Terpakai Aktual − Estimasi Sales.",
            style = MaterialTheme.typography.labelSmall,
            color = PosColors.TextSubtle,
        )

        // The warning panel appears only when the unmapped-products list is non-empty.
        if (data.unmappedProducts.isNotEmpty()) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(10.dp),
                color = PosColors.AmberSoft,
                border = BorderStroke(1.dp, PosColors.Amber),
            ) {
                UnmappedProductsContent(data)
            }
        }
    }
}
