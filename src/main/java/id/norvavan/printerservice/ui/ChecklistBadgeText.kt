/*
 * Renders a checklist badge label as bold 13sp monospace text in the color the caller passes, with
 * fixed inner padding.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ChecklistBadgeText(badgeLabel: String, badgeTextColor: Color) {
    // Only text and padding are drawn here; no background or border is applied, so any badge fill
    // comes from around it.
    Text(
        badgeLabel,
        modifier =
            Modifier
                .padding(horizontal = 10.dp, vertical = 4.dp),
        fontWeight = FontWeight.Bold,
        fontSize = 13.sp,
        fontFamily = FontFamily.Monospace,
        color = badgeTextColor,
    )
}
