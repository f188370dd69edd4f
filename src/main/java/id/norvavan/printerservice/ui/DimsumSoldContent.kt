/*
 * Draws one padded row for the close-shift view, with a label at the left and the shift's dimsum
 * piece count from CloseShiftContextData at the right.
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

import id.norvavan.printerservice.CloseShiftContextData

/**
 * Dimsum pieces sold this shift, from data.dimsumPiecesSold.
 */
@Composable
internal fun DimsumSoldContent(data: CloseShiftContextData) {
    // SpaceBetween pushes the count to the row's right edge, whatever the label's width.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("Dimsum terjual shift ini", color = PosColors.TextPrimary, style = MaterialTheme.typography.bodyMedium)
        // The count goes into the text unformatted, e.g. 12 shows "12 pcs".
        Text(
            "${data.dimsumPiecesSold} pcs",
            color = PosColors.Caramel,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}
