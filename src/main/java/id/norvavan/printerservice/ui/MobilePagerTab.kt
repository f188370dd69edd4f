/*
 * Draws one fixed-height rounded tab that fills with activeColor when selected and stays
 * transparent otherwise, so the bar behind it shows through. The title switches between gold and
 * muted text with the same flag, and any tap calls onClick whatever the selected state.
 */
package id.norvavan.printerservice.ui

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// One tab of the narrow cashier's tab bar; the selected tab is filled with activeColor.
@Composable
fun MobilePagerTab(
    title: String,
    selected: Boolean,
    activeColor: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The caller's modifier comes first in the chain, so a weight or width from the tab bar
    // applies before the fixed 38 dp height and the click handling.
    Surface(
        modifier = modifier
            .height(38.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (selected) activeColor else Color.Transparent
    ) {
        Box(modifier = Modifier.padding(horizontal = 8.dp), contentAlignment = Alignment.Center) {
            // One line with an ellipsis keeps long titles inside the 38 dp height instead of
            // wrapping.
            Text(
                text = title,
                color = if (selected) PosColors.goldCream else PosColors.textMuted,
                style = MaterialTheme.typography.labelLarge,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
