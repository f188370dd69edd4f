/*
 * Draws one cart line as a bordered card and leaves every change to the three callbacks the caller
 * passes in. The card does no arithmetic: quantity, unit price, discount, notes and line total are
 * all read from the CartItem and formatted through PosUiKit. The private CartQtyButton draws the
 * two square buttons, which flank a centred quantity.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.CartItem
import id.norvavan.printerservice.PosUiKit

// One cart line: a tap on the name opens the item detail, the - and + buttons change the quantity.
@Composable
fun CartItemRowCard(
    item: CartItem,
    onDecrement: () -> Unit,
    onIncrement: () -> Unit,
    onOpenDetail: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = PosColors.pureWhite,
        border = BorderStroke(1.dp, PosColors.warmBorder)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this column all the width the buttons and quantity leave, so a long
            // name wraps to its two lines instead of pushing the buttons out. The whole column,
            // not just the name, carries the detail click.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable(onClick = onOpenDetail),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(item.product.name, color = PosColors.textPrimary, style = MaterialTheme.typography.titleMedium, maxLines = 2)
                Text(
                    "${PosUiKit.formatQty(item.quantity)} x ${PosUiKit.formatRupiah(item.unitPrice)}",
                    color = PosColors.textMuted,
                    style = MaterialTheme.typography.labelMedium
                )
                // The discount line appears only for an amount strictly above zero. For example,
                // 5000.0 shows "Diskon -" plus the formatted amount, while 0.0 shows nothing.
                if (item.discountAmount > 0.0) {
                    Text("Diskon -${PosUiKit.formatRupiah(item.discountAmount)}", color = PosColors.crimson, style = MaterialTheme.typography.labelSmall)
                }
                // isNotBlank hides both empty notes and notes of only spaces.
                if (item.notes.isNotBlank()) {
                    Text("Catatan: ${item.notes}", color = PosColors.textMuted, style = MaterialTheme.typography.bodyMedium)
                }
                // The line total is taken as given from the item and is not recomputed here from
                // quantity, price or discount.
                Text(PosUiKit.formatRupiah(item.lineTotal), color = PosColors.caramel, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
            }
            CartQtyButton("-", onDecrement)
            // A minimum width of 24 dp keeps the + button from shifting as the quantity grows from
            // one digit to two; wider text still widens the slot.
            Text(
                PosUiKit.formatQty(item.quantity),
                modifier = Modifier.widthIn(min = 24.dp),
                color = PosColors.textPrimary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium
            )
            CartQtyButton("+", onIncrement)
        }
    }
}

/**
 * A fixed 32 dp square with a centred label. The click is applied through the modifier, so the
 * whole square responds, not just the glyph.
 */
@Composable
private fun CartQtyButton(label: String, onClick: () -> Unit) {
    Surface(
        modifier = Modifier
            .size(32.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp),
        color = PosColors.steamedMilk,
        border = BorderStroke(1.dp, PosColors.warmBorder)
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(label, color = PosColors.deepEspresso, style = MaterialTheme.typography.titleMedium)
        }
    }
}
