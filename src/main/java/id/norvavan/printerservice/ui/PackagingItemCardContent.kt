package id.norvavan.printerservice.ui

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.PackagingAdjustmentItem
import id.norvavan.printerservice.PosUiKit

/**
 * Body of one adjustment card: item name and status tag, direction with signed quantity, reason,
 * note, and who asked when.
 */
@Composable
internal fun PackagingItemCardContent(
    item: PackagingAdjustmentItem,
    statBg: Color,
    statLbl: String,
    statTxt: Color,
    isIn: Boolean,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                item.packagingItemName,
                modifier = Modifier.weight(1f),
                color = PosColors.textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
            )
            Surface(shape = RoundedCornerShape(999.dp), color = statBg) {
                StatusLabelContent(statLbl, statTxt).Content()
            }
        }
        Text(
            "${if (isIn) "Masuk +" else "Keluar -"}${PosUiKit.formatQty(item.qty)} ${item.unit}",
            color = if (isIn) PosColors.jadeGreen else PosColors.crimson,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium,
        )
        Text(item.reason, color = PosColors.textPrimary, style = MaterialTheme.typography.bodyMedium)
        item.note?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = PosColors.textMuted, style = MaterialTheme.typography.bodyMedium)
        }
        Text(
            listOfNotNull(item.requestedByName, item.createdAt).joinToString(" • "),
            color = PosColors.textMuted,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
