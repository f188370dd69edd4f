/*
 * Draws one clickable segment whose background, text color and font weight all follow isSelected.
 * The caller supplies the modifier and decides which segment is selected.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * One segment of the single/split switch in the checkout dialog. The selected segment is white on
 * the stone track.
 */
@Composable
internal fun CheckoutModeTab(
    label: String,
    isSelected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // clip comes before background and clickable, so the white fill and the touch ripple both stay
    // inside the 10.dp corners. An unselected segment is transparent and shows the track behind
    // it.
    Box(
        modifier = modifier
            .height(40.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(if (isSelected) PosColors.pureWhite else Color.Transparent)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The label is kept to one line with an ellipsis, so a long label cannot grow the 40.dp
        // segment.
        Text(
            text = label,
            color = if (isSelected) PosColors.caramel else PosColors.textMuted,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
