/*
 * Renders a fully expanded modal bottom sheet that reads the member, voucher, promotion and
 * manual-discount state from PosUiStateHolder and shows each as one CheckoutOptionRow. The sheet
 * changes no state itself: every pick and clear tap goes to the matching PosUiActions callback,
 * and the rows update once the holder's values change. CheckoutOptionRow treats a null value as
 * "not set", so each value here is built as null whenever its option is absent. Closing the sheet
 * by drag, by back, or with the "Selesai" button all call the same onDismiss.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosUiKit

// The order options that the cart's "Member, Voucher & Diskon" button opens: member, voucher,
// promotion and manual discount, each with its pick and clear action.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckoutOptionsSheet(
    holder: PosUiStateHolder,
    actions: PosUiActions,
    onDismiss: () -> Unit
) {
    val member = holder.selectedCustomer
    val voucher = holder.appliedVoucher
    // Only the type "none" gives null, which shows "-" and hides "Hapus". "percentage" formats the
    // value with formatQty and adds "%". Any other type string falls to the rupiah branch, not
    // just a fixed-amount one.
    val manualDiscount = when (holder.manualDiscountType) {
        "none" -> null
        "percentage" -> "${PosUiKit.formatQty(holder.manualDiscountValue)}%"
        else -> PosUiKit.formatRupiah(holder.manualDiscountValue)
    }
    // With skipPartiallyExpanded = true the sheet opens straight to full height and never stops
    // halfway. The remembered state survives recomposition.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = PosColors.steamedMilk
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text("Opsi Pesanan", color = PosColors.textPrimary, style = MaterialTheme.typography.titleLarge)
            // The customer code is added in parentheses only when it is non-null, e.g. name "A"
            // with code "C01" shows "A (C01)", and without a code shows "A".
            CheckoutOptionRow(
                title = "Member",
                value = member?.let { c -> c.name + (c.customerCode?.let { " ($it)" } ?: "") },
                pickLabel = "Pilih Member",
                onPick = { actions.onPickMember() },
                onClear = { actions.onClearMember() }
            )
            CheckoutOptionRow(
                title = "Voucher",
                value = voucher?.let { "${it.code} · ${it.name}" },
                pickLabel = "Pilih Voucher",
                onPick = { actions.onPickVoucher() },
                onClear = { actions.onClearVoucher() }
            )
            CheckoutOptionRow(
                title = "Promo",
                value = holder.selectedPromotion?.name,
                pickLabel = "Pilih Promo",
                onPick = { actions.onPickPromotion() },
                onClear = { actions.onClearPromotion() }
            )
            // The reason is added after " · " only when it is not blank, so a reason made only of
            // spaces shows just the amount.
            CheckoutOptionRow(
                title = "Diskon Manual",
                value = manualDiscount?.let { d ->
                    if (holder.manualDiscountReason.isNotBlank()) "$d · ${holder.manualDiscountReason}" else d
                },
                pickLabel = "Atur Diskon",
                onPick = { actions.onOpenManualDiscount() },
                onClear = { actions.onClearManualDiscount() }
            )
            // Choices have already gone out through actions, so finishing only closes the sheet.
            Button(
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = PosColors.deepEspresso, contentColor = PosColors.goldCream)
            ) {
                Text("Selesai")
            }
        }
    }
}

// A null value means the option is not set: only the pick button shows; otherwise "Hapus" clears it.
@Composable
private fun CheckoutOptionRow(
    title: String,
    value: String?,
    pickLabel: String,
    onPick: () -> Unit,
    onClear: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the label column the width left over, so the buttons keep their natural
        // size and long values wrap inside the column.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, color = PosColors.textMuted, style = MaterialTheme.typography.labelMedium)
            Text(value ?: "-", color = PosColors.textPrimary, style = MaterialTheme.typography.bodyMedium)
        }
        OutlinedButton(onClick = onPick) {
            Text(pickLabel, color = PosColors.deepEspresso)
        }
        if (value != null) {
            TextButton(onClick = onClear) {
                Text("Hapus", color = PosColors.crimson)
            }
        }
    }
}
