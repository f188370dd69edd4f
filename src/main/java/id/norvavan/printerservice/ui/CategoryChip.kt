/*
 * Draws a pill-shaped filter chip that calls onClick when tapped. The caller owns the selection
 * and passes it in as selected, which switches the fill, border and text colors together.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// A rounded chip of the catalog's filter rows; the selected chip is filled caramel.
@Composable
fun CategoryChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // A 999.dp corner radius is far more than half of the 32.dp height, so both ends are full
    // semicircles at any label width. The selected border uses the fill color, so only an
    // unselected chip shows an outline.
    Surface(
        modifier = Modifier
            .height(32.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(999.dp),
        color = if (selected) PosColors.caramel else PosColors.pureWhite,
        border = BorderStroke(1.dp, if (selected) PosColors.caramel else PosColors.warmBorder)
    ) {
        Box(modifier = Modifier.padding(horizontal = 14.dp), contentAlignment = Alignment.Center) {
            // maxLines = 1 keeps the chip at its fixed 32.dp height, so a long label is cut off
            // instead of wrapping.
            Text(
                text = label,
                color = if (selected) PosColors.pureWhite else PosColors.textPrimary,
                style = MaterialTheme.typography.labelLarge,
                maxLines = 1
            )
        }
    }
}
