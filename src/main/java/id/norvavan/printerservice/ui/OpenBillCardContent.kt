/*
 * Lays out one open bill as a header row and a row of three buttons. The header shows the bill
 * number and label, the item count, the opener and the open time, with the subtotal in rupiah at
 * the right. Each button's click handler is a small action object built from actions and bill and
 * remembered on both, so a tap always targets the bill this card shows.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Print
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.norvavan.printerservice.OpenBillSummary
import id.norvavan.printerservice.PosUiKit

/**
 * Inside of one open-bill card: number and label, item count and opener, subtotal, then the load
 * into cart, kitchen print and void buttons for that bill.
 */
@Composable
internal fun OpenBillCardContent(bill: OpenBillSummary, actions: PosUiActions) {
    Column(Modifier.padding(14.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f lets the title column shrink, so a long label is cut with an ellipsis
            // instead of pushing the subtotal off the card.
            Column(Modifier.weight(1f)) {
                Text(
                    "${bill.billNumber} • ${bill.label}",
                    color = PosColors.textPrimary,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // A null opener or open time shows "-", e.g. 3 items with no opener gives "3 item
                // • - • -".
                Text(
                    "${bill.itemsCount} item • ${bill.openedBy ?: "-"} • ${bill.openedAt ?: "-"}",
                    color = PosColors.textMuted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Text(
                PosUiKit.formatRupiah(bill.subtotal),
                color = PosColors.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Remembering on actions and bill keeps one handler object across recompositions. A
            // new handler is made when either of them changes, so it never stays bound to a
            // previous bill.
            Button(
                onClick = remember(actions, bill) { LoadOpenBillToCartAction(actions, bill) },
                modifier = Modifier.height(38.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = PosColors.deepEspresso,
                    contentColor = PosColors.goldCream,
                ),
            ) {
                SecondaryTabIcon(Icons.Outlined.ShoppingCart)
                Text("Muat ke Keranjang", fontSize = 12.sp)
            }
            OutlinedButton(
                onClick = remember(actions, bill) { PrintOpenBillKitchenAction(actions, bill) },
                modifier = Modifier.height(38.dp),
                shape = RoundedCornerShape(10.dp),
            ) {
                SecondaryTabIcon(Icons.Outlined.Print)
                Text("Cetak Dapur", fontSize = 12.sp)
            }
            // The crimson text and border set the void button apart from the other two actions.
            OutlinedButton(
                onClick = remember(actions, bill) { VoidOpenBillAction(actions, bill) },
                modifier = Modifier.height(38.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = PosColors.crimson),
                border = BorderStroke(1.dp, PosColors.crimson),
            ) {
                SecondaryTabIcon(Icons.Outlined.Delete)
                Text("Void", fontSize = 12.sp)
            }
        }
    }
}
