/*
 * Builds the checkout payment panel of a point-of-sale screen with Compose: a header with the
 * order summary and grand total, either single/split mode tabs or a locked-method banner, a row of
 * payment method chips, a shared body with an optional numpad, and a cancel/submit row. Every user
 * input is written into the MutableState and SnapshotStateList values handed in. The derived
 * numbers (grand total, remaining, tendered, change) arrive already computed as plain fields. On
 * submit the panel turns either the split lines or the single selection into a list of method id
 * to (amount, tendered, ref) and passes it to actions.onSubmitCheckout with the two print flags.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.norvavan.printerservice.PosPaymentMethod
import id.norvavan.printerservice.PosUiKit
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * Keeps one fixed set of checkout values plus the states it writes back to. The Double fields
 * cannot change for the life of an instance, so after a chip, tab or numpad write, the shown
 * totals and the submit check change only when a new instance is built with new values.
 */
internal class CheckoutPaymentContent(
    private val isPaymentLocked: Boolean,
    private val lockedMethod: PosPaymentMethod?,
    private val availableMethods: List<PosPaymentMethod>,
    private val selectedMethod: PosPaymentMethod,
    private val selectedMethodId: MutableState<Int>,
    private val isSplitMode: Boolean,
    private val cashDigits: MutableState<String>,
    private val grandTotal: Double,
    private val splitRemaining: Double,
    private val isWide: Boolean,
    private val splitLines: SnapshotStateList<SplitLineDraft>,
    private val splitPaidTotal: Double,
    private val tenderedAmount: Double,
    private val actions: PosUiActions,
    private val holder: PosUiStateHolder,
    private val isOnlineSalesType: Boolean,
    private val salesTypeLabel: String,
    private val isSplitModeState: MutableState<Boolean>,
    private val splitAmountDigits: MutableState<String>,
    private val changeAmount: Double,
    private val refNumber: MutableState<String>,
    private val canAddSplitPayment: Boolean,
    private val splitTendered: Double,
    private val splitApplied: Double,
    private val splitChange: Double,
    private val splitRef: MutableState<String>,
    private val printCustomer: MutableState<Boolean>,
    private val printKitchen: MutableState<Boolean>
) {

    /**
     * As an operator, invoke lets an instance be called like a composable function, as content().
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(18.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Pembayaran Order",
                        color = PosColors.TextPrimary,
                        style = MaterialTheme.typography.titleLarge
                    )
                    // A blank name falls back to "No. Order Otomatis" when orders are called by
                    // number, otherwise to "Tamu".
                    val customerLabel = holder.customerName
                        .ifBlank { if (holder.callByOrderNumber) "No. Order Otomatis" else "Tamu" }
                    // An online sales type takes precedence over fulfillment. Any fulfillment
                    // value other than "takeaway", an empty one included, shows "Dine In".
                    val modeText = if (isOnlineSalesType) "Online Food - $salesTypeLabel" else {
                        when (holder.fulfillmentType) {
                            "takeaway" -> "Take Away"
                            else -> "Dine In"
                        }
                    }
                    Text(
                        text = "$modeText • $customerLabel • ${holder.cartItems.size} menu",
                        color = PosColors.TextMuted,
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = PosColors.DeepEspresso
                ) {
                    // roundToLong rounds halves upward and no thousands separator is added, so
                    // 15000.5 shows as "Rp 15001".
                    Text(
                        text = "Rp ${grandTotal.roundToLong()}",
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // The close icon uses the same dismiss action as the "Batal" button below.
                IconButton(onClick = actions::onDismissCheckout) {
                    Text(
                        text = "✕",
                        color = PosColors.TextPrimary,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // The banner replaces the mode tabs only when both conditions hold. A locked payment
            // with a null lockedMethod still shows the tabs, while the chips below stay disabled.
            if (isPaymentLocked && lockedMethod != null) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = PosColors.AmberSoft,
                    border = BorderStroke(1.dp, PosColors.Amber)
                ) {
                    Text(
                        text = "${lockedMethod.name} • $salesTypeLabel",
                        color = PosColors.Amber,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(12.dp),
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            } else {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(PosColors.WarmStone)
                        .padding(3.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Going back to single mode only flips the flag. Existing split lines and
                    // split digits are left as they are.
                    CheckoutModeTab(
                        "Bayar Penuh (Single)",
                        !isSplitMode,
                        Modifier.weight(1f),
                        { isSplitModeState.value = false }
                    )
                    CheckoutModeTab(
                        "Split Payment (Patungan)",
                        isSplitMode,
                        Modifier.weight(1f),
                        {
                            // The split amount is prefilled with the remaining amount only when
                            // the field is empty, so 12345.6 remaining gives "12346". A partly
                            // typed amount survives switching tabs.
                            isSplitModeState.value = true
                            if (splitAmountDigits.value.isEmpty()) {
                                splitAmountDigits.value = splitRemaining.roundToLong().toString()
                            }
                        }
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Method ids must be distinct, because LazyRow rejects duplicate keys. The
                // highlight is matched by id, not by object identity.
                items(availableMethods, key = { it.id }) { method ->
                    val isSelected = selectedMethod.id == method.id
                    Button(
                        onClick = {
                            selectedMethodId.value = method.id
                            if (!isSplitMode && !method.isCash) {
                                // In single mode a non-cash choice sets the cash digits to the
                                // rounded total, so the tendered amount matches the bill. Picking
                                // cash, or any method in split mode, leaves the digits untouched.
                                cashDigits.value = grandTotal.roundToLong().toString()
                            }
                        },
                        enabled = !isPaymentLocked,
                        shape = RoundedCornerShape(8.dp),
                        contentPadding = PaddingValues(0.dp),
                        modifier = Modifier.height(36.dp).widthIn(min = 70.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isSelected) PosColors.Caramel else PosColors.WarmStone,
                            contentColor = if (isSelected) Color.White else PosColors.Espresso,
                            disabledContainerColor = PosColors.DeepEspresso,
                            disabledContentColor = PosColors.TextSecondary
                        ),
                        border = if (isSelected) null else BorderStroke(1.dp, PosColors.WarmBorder)
                    ) {
                        Text(
                            text = method.name,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            fontSize = 11.sp,
                            lineHeight = 10.sp
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(12.dp))

            // The body is built once, as one CheckoutComposeDialogBodyContent, so that the wide and
            // narrow layouts place the same content. It keeps its class type: called as a
            // @Composable () -> Unit value it fails at run time (AbstractMethodError).
            val bodyContent = CheckoutComposeDialogBodyContent(
                isSplitMode = isSplitMode,
                selectedMethod = selectedMethod,
                changeAmount = changeAmount,
                grandTotal = grandTotal,
                cashDigits = cashDigits,
                tenderedAmount = tenderedAmount,
                refNumber = refNumber,
                canAddSplitPayment = canAddSplitPayment,
                splitTendered = splitTendered,
                splitApplied = splitApplied,
                splitRemaining = splitRemaining,
                splitLines = splitLines,
                splitChange = splitChange,
                splitAmountDigits = splitAmountDigits,
                splitRef = splitRef,
                printCustomer = printCustomer,
                printKitchen = printKitchen
            )

            // The numpad is shown for cash or split entry, and only when there is something to pay
            val showNumpad = (selectedMethod.isCash || isSplitMode) && grandTotal > 0.0
            // Each numpad key writes to the split amount in split mode and to the cash amount
            // otherwise. The mode is read when the key is pressed.
            val onDigit: (String) -> Unit = { d ->
                if (isSplitMode) {
                    splitAmountDigits.value = PosUiKit.appendPosDigits(splitAmountDigits.value, d)
                } else {
                    cashDigits.value = PosUiKit.appendPosDigits(cashDigits.value, d)
                }
            }
            val onBackspace: () -> Unit = {
                if (isSplitMode) {
                    // dropLast on an empty string returns an empty string, so backspace on an
                    // empty field does nothing.
                    splitAmountDigits.value = splitAmountDigits.value.dropLast(1)
                } else {
                    cashDigits.value = cashDigits.value.dropLast(1)
                }
            }
            val onClear: () -> Unit = {
                if (isSplitMode) {
                    splitAmountDigits.value = ""
                } else {
                    cashDigits.value = ""
                }
            }
            // "Exact" fills the rounded remaining amount in split mode and the rounded grand total
            // in single mode.
            val onExact: () -> Unit = {
                if (isSplitMode) {
                    splitAmountDigits.value = splitRemaining.roundToLong().toString()
                } else {
                    cashDigits.value = grandTotal.roundToLong().toString()
                }
            }

            // On wide screens the body scrolls in a 56% column next to a fixed 44% numpad, capped
            // at 390dp. On narrow screens the body and numpad scroll together in one column capped
            // at 460dp.
            if (isWide) {
                Row(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 390.dp),
                    horizontalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    Column(
                        modifier = Modifier.weight(0.56f).verticalScroll(rememberScrollState())
                    ) {
                        bodyContent()
                    }
                    if (showNumpad) {
                        VirtualPosNumpad(onDigit, onBackspace, onClear, onExact, Modifier.weight(0.44f))
                    }
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 460.dp).verticalScroll(rememberScrollState())
                ) {
                    bodyContent()
                    if (showNumpad) {
                        Spacer(modifier = Modifier.height(8.dp))
                        VirtualPosNumpad(onDigit, onBackspace, onClear, onExact, Modifier.fillMaxWidth())
                    }
                }
            }
            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = PosColors.WarmBorder)

            // Split payments must cover the total exactly; cash must cover the total
            val canSubmit = if (isSplitMode) {
                // Split mode needs at least one line. The paid sum must then sit within 0.01 of
                // the total: 50000.004 against 50000 passes, 49999.98 does not. With a zero total
                // and no lines, submit stays disabled.
                splitLines.isNotEmpty() && abs(splitPaidTotal - grandTotal) < 0.01
            } else {
                // A non-cash method can always be submitted. Cash needs tendered at least equal to
                // the total, so a zero total with nothing tendered passes.
                !selectedMethod.isCash || tenderedAmount >= grandTotal
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cancel has a fixed height and no weight, so the submit button takes the rest of
                // the row.
                OutlinedButton(
                    onClick = actions::onDismissCheckout,
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.height(50.dp)
                ) {
                    Text(text = "Batal")
                }
                Button(
                    onClick = {
                        val payments = if (isSplitMode) {
                            // Each split line is sent as its own entry in list order. Its ref is
                            // passed as stored, while the single-mode ref below is trimmed.
                            splitLines.map { it.method.id to Triple(it.amount, it.tendered, it.ref) }
                        } else {
                            // The single-mode amount is always the grand total. A non-cash method
                            // reports the total as tendered, and cash reports what was entered, so
                            // any change is left to the receiver.
                            val tendered = if (selectedMethod.isCash) tenderedAmount else grandTotal
                            listOf(selectedMethod.id to Triple(grandTotal, tendered, refNumber.value.trim()))
                        }
                        actions.onSubmitCheckout(payments, printCustomer.value, printKitchen.value)
                    },
                    enabled = canSubmit,
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.weight(1f).height(50.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = PosColors.Caramel,
                        contentColor = Color.White,
                        disabledContainerColor = PosColors.WarmBorder
                    )
                ) {
                    // The label shows "Simpan & Cetak" when either print flag is on and "Simpan"
                    // when both are off.
                    Text(
                        text = if (printCustomer.value || printKitchen.value) "Simpan & Cetak" else "Simpan",
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall
                    )
                }
            }
        }
    }
}
