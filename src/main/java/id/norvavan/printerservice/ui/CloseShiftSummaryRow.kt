package id.norvavan.printerservice.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * One breakdown line of the close-shift form: label with a small hint under it, and the value
 * (already formatted by the caller, sign included) in the accent colour. With a non-null onClick
 * the whole row is clickable, e.g. to toggle a detail list.
 */
@Composable
internal fun CloseShiftSummaryRow(
    label: String,
    value: String,
    accent: Color,
    hint: String,
    onClick: (() -> Unit)?,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(label, color = PosColors.espresso, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text(hint, color = PosColors.stone, fontSize = 9.5.sp, fontFamily = PosMono)
        }
        Text(value, color = accent, fontFamily = PosMono, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
