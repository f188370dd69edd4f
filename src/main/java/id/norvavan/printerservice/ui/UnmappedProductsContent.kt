/*
 * Renders a shift-close warning block: a bold fixed heading, then one bullet line for each entry
 * of data.unmappedProducts with its name and its quantity as formatted by PosUiKit.formatQty.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.CloseShiftContextData
import id.norvavan.printerservice.PosUiKit

/**
 * Warning list of products sold this shift that have no packaging mapping, one line per product
 * with the quantity sold.
 */
@Composable
internal fun UnmappedProductsContent(data: CloseShiftContextData) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // The heading tells the cashier that these products are left out of the sales estimate.
        Text(
            "Produk terjual tanpa mapping packaging (tidak ikut estimasi sales):",
            color = Color(0xFF92400E),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium,
        )
        // An empty list leaves only the heading. Entries keep their list order, and lines with the
        // same name are not merged.
        data.unmappedProducts.forEach { product ->
            Text(
                "\u2022 ${product.productName} \u00D7 ${PosUiKit.formatQty(product.qtySold)}",
                color = Color(0xFF78350F),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
