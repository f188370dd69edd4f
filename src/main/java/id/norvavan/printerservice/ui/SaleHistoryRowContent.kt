/*
 * Renders one sale-history entry as a card body: invoice, recipient, time and payment methods on
 * the left with the total and a status pill on the right, then an optional item summary and a row
 * of action buttons. The class is itself a composable function value, so a caller builds it with a
 * sale, its void flag and an actions object, then invokes it. Each button's click handler is its
 * own object built from the same actions and sale, and the void flag drives both the colors and
 * whether the void button appears.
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
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Print
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.norvavan.printerservice.PosUiKit
import id.norvavan.printerservice.SaleHistoryItem

/**
 * isVoid comes from the caller and is never derived from sale here; it alone picks the amount
 * color, the pill color and label, and whether the void button is shown.
 */
internal class SaleHistoryRowContent(
    private val sale: SaleHistoryItem,
    private val isVoid: Boolean,
    private val actions: PosUiActions,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = Column(Modifier.padding(14.dp)) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives this column all width the amount column leaves free, so long
            // invoice or recipient text is ellipsized instead of pushing the total off the row.
            Column(Modifier.weight(1f)) {
                Text(
                    "${sale.invoiceNumber} • ${sale.orderRecipient}",
                    color = PosColors.textPrimary,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // A null createdAt prints "-", and an empty payments list joins to an empty string
                // that ifBlank also turns into "-", so a sale with neither shows "- • -".
                Text(
                    "${sale.createdAt ?: "-"} • ${sale.payments.joinToString(", ") { PaymentMethodLabel(it) }.ifBlank { "-" }}",
                    color = PosColors.textMuted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    PosUiKit.formatRupiah(sale.totalAmount),
                    color = if (isVoid) PosColors.crimson else PosColors.textPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // A 999dp corner radius exceeds half the pill's height, so the corners clamp into
                // a fully rounded capsule.
                Surface(
                    shape = RoundedCornerShape(999.dp),
                    color = if (isVoid) PosColors.crimsonSoft else PosColors.jadeSoft,
                ) {
                    // The trailing () invokes the freshly built label object as composable content
                    // inside the Surface.
                    VoidOrDoneLabel(isVoid)()
                }
            }
        }
        // Both the spacer and the summary are skipped for a sale with no items, leaving only the
        // 10dp spacer before the buttons.
        if (sale.items.isNotEmpty()) {
            Spacer(Modifier.height(6.dp))
            Text(
                sale.items.joinToString(", ") { LineItemLabel(it) },
                color = PosColors.textMuted,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.height(10.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // remember keyed on actions and sale keeps one handler object across recompositions
            // and rebuilds it only when either key changes, so a click always acts on the row's
            // current sale.
            OutlinedButton(
                onClick = remember(actions, sale) { ReprintSaleReceiptAction(actions, sale) },
                modifier = Modifier.height(38.dp),
                shape = RoundedCornerShape(10.dp),
            ) {
                SecondaryTabIcon(Icons.Outlined.Info)
                PrintReceiptLabel.content(this)
            }
            OutlinedButton(
                onClick = remember(actions, sale) { ReprintSaleKitchenAction(actions, sale) },
                modifier = Modifier.height(38.dp),
                shape = RoundedCornerShape(10.dp),
            ) {
                SecondaryTabIcon(Icons.Outlined.Print)
                Text("Cetak Dapur", fontSize = 12.sp)
            }
            // Voided sales cannot be voided again
            if (!isVoid) {
                // Crimson text and border set this action apart from the two neutral reprint
                // buttons.
                OutlinedButton(
                    onClick = remember(actions, sale) { VoidSaleAction(actions, sale) },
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
}
