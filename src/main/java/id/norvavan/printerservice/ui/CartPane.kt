/*
 * Shows the cart side of the cashier from the state holder and turns every edit into a call on
 * actions. The totals are read from holder.cartCalc and only formatted here. The LazyColumn
 * scrolls the header, the optional open-bill banner, the empty message, the cart rows, the
 * customer block, the options button and the subtotal breakdown. The grand total and the two
 * action buttons sit below it, outside the scroll, so they stay in view however long the cart
 * gets. Callbacks built from actions are remembered, so the same objects are passed down on each
 * recomposition.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosUiKit

// The cart side of the cashier: the active open bill, the cart rows, the customer, the order
// options (opened through onOpenCheckoutOptions), the totals and the "Simpan Bill" and "Bayar"
// buttons.
@Composable
fun CartPane(
    holder: PosUiStateHolder,
    actions: PosUiActions,
    onOpenCheckoutOptions: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Cart rows and totals are read once per recomposition, so the row renderer, keys and totals
    // below all use the same snapshot.
    val cart = holder.cartItems
    // cartCalc supplies every figure in the totals; nothing here adds up prices.
    val calc = holder.cartCalc
    // Member, voucher, promotion and manual discount are the options counted as active.
    val activeOptionCount = listOf(
        holder.selectedCustomer != null,
        holder.appliedVoucher != null,
        holder.selectedPromotion != null,
        holder.manualDiscountType != "none"
    ).count { it }
    // The renderer is keyed on the cart list and actions, so it is rebuilt when the cart's
    // contents change. It is called with the item scope and a row index into this same list.
    val cartContent = remember(cart, actions) { CartItemContent(cart, actions) }
    // Keyed on actions alone, so the Lepas Bill button keeps one callback object until actions
    // changes.
    val onDetach = remember(actions) { DetachOpenBillAction(actions) }
    // Same for Bayar. The button passes this remembered object instead of a new lambda on each
    // recomposition.
    val onCheckout = remember(actions) { CheckoutOpener(actions) }

    Column(
        modifier = modifier
            .background(PosColors.steamedMilk)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            item(key = "header") {
                Text("Keranjang", color = PosColors.textPrimary, style = MaterialTheme.typography.titleLarge)
            }
            // The banner exists only while an open bill is active; its fixed key keeps it distinct
            // from the cart rows.
            holder.activeOpenBill?.let { bill ->
                item(key = "open_bill") {
                    Surface(shape = RoundedCornerShape(10.dp), color = PosColors.amberSoft) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                "Open Bill ${bill.billNumber} · ${bill.label}",
                                modifier = Modifier.weight(1f),
                                color = PosColors.textPrimary,
                                style = MaterialTheme.typography.labelMedium
                            )
                            TextButton(onClick = onDetach) {
                                Text("Lepas Bill", color = PosColors.crimson)
                            }
                        }
                    }
                }
            }
            // An empty cart gives this message and zero rows below it, while the customer, options
            // and totals items still show.
            if (cart.isEmpty()) {
                item(key = "empty") {
                    Text("Keranjang masih kosong.", color = PosColors.textMuted, style = MaterialTheme.typography.bodyMedium)
                }
            }
            // The lambda given to CartItemKey builds keys from position and product id. For
            // example, index 1 holding product 17 gives "1:17", so the same product on two lines
            // still gets distinct keys. The colon keeps these keys apart from fixed keys such as
            // "header".
            items(
                count = cart.size,
                key = CartItemKey({ i, item -> "$i:${item.product.id}" }, cart),
                contentType = CartItemContentType(cart)
            ) { i -> cartContent(this, i) }
            item(key = "customer") {
                Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The text comes from holder.customerName, and each edit is forwarded as is.
                    OutlinedTextField(
                        value = holder.customerName,
                        onValueChange = { actions.onCustomerNameChange(it) },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Nama Pelanggan") },
                        singleLine = true
                    )
                    // The whole row is the toggle, with the Switch role for accessibility. The
                    // Switch below gets onCheckedChange = null, so it does not take clicks itself
                    // and a tap flips the value once.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .toggleable(
                                value = holder.callByOrderNumber,
                                role = Role.Switch,
                                onValueChange = { actions.onToggleCallByOrderNumber(it) }
                            ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "Panggil dengan Nomor Order",
                            modifier = Modifier.weight(1f),
                            color = PosColors.textPrimary,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Switch(checked = holder.callByOrderNumber, onCheckedChange = null)
                    }
                }
            }
            item(key = "options") {
                // The pill beside the button shows activeOptionCount, from 0 to 4. For example, a
                // selected member plus a voucher, with manualDiscountType "none", gives 2. Any
                // manualDiscountType other than exactly "none" counts as one.
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = onOpenCheckoutOptions) {
                        Text("Member, Voucher & Diskon")
                    }
                    // A 999 dp corner radius is larger than the label's height, so the surface is
                    // drawn as a full pill.
                    Surface(shape = RoundedCornerShape(999.dp), color = PosColors.CaramelSoft) {
                        ActiveOptionLabel(activeOptionCount)()
                    }
                }
            }
            item(key = "totals") {
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    HorizontalDivider(color = PosColors.warmBorder)
                    CartTotalRow("Subtotal", PosUiKit.formatRupiah(calc.subtotal))
                    // Both discount rows always carry a leading minus, so a zero discount shows as
                    // "-" before the formatted zero.
                    CartTotalRow("Diskon Item", "-" + PosUiKit.formatRupiah(calc.itemDiscountsTotal))
                    CartTotalRow("Diskon", "-" + PosUiKit.formatRupiah(calc.globalDiscount))
                    CartTotalRow("Service", PosUiKit.formatRupiah(calc.serviceCharge))
                    CartTotalRow("Pajak", PosUiKit.formatRupiah(calc.taxAmount))
                }
            }
        }
        // Everything from here down sits outside the LazyColumn and does not scroll.
        HorizontalDivider(color = PosColors.warmBorder)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Total", color = PosColors.textPrimary, style = MaterialTheme.typography.titleMedium)
            Text(
                PosUiKit.formatRupiah(calc.grandTotal),
                color = PosColors.deepEspresso,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge
            )
        }
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Saving goes straight to actions; paying uses the remembered onCheckout.
            OutlinedButton(onClick = { actions.onSaveOpenBill() }, modifier = Modifier.weight(1f)) {
                Text("Simpan Bill", color = PosColors.deepEspresso)
            }
            Button(
                onClick = onCheckout,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = PosColors.caramel, contentColor = Color.White)
            ) {
                Text("Bayar", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * One breakdown line with the muted label at the left edge and the value at the right edge.
 */
@Composable
private fun CartTotalRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = PosColors.textMuted, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = PosColors.textPrimary, style = MaterialTheme.typography.labelMedium)
    }
}
