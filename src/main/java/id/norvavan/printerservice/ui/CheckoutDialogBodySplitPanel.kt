/*
 * Forwards the split-payment inputs to CheckoutSplitPaymentSection and adds no logic. Each amount
 * arrives already computed. In CheckoutComposeDialog, splitApplied is the smaller of splitTendered
 * and splitRemaining: with 40,000 remaining and 50,000 cash tendered, 40,000 is applied and 10,000
 * is change.
 */
package id.norvavan.printerservice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import id.norvavan.printerservice.PosPaymentMethod

/**
 * Split-payment panel of the checkout body; the section itself is CheckoutSplitPaymentSection.
 */
@Composable
internal fun CheckoutDialogBodySplitPanel(
    selectedMethod: PosPaymentMethod,
    canAddSplitPayment: Boolean,
    splitTendered: Double,
    splitApplied: Double,
    splitRemaining: Double,
    splitLines: SnapshotStateList<SplitLineDraft>,
    splitChange: Double,
    splitAmountDigits: MutableState<String>,
    splitRef: MutableState<String>,
    grandTotal: Double,
) {
    // The trailing () invokes what the section returns within this composition.
    CheckoutSplitPaymentSection(
        selectedMethod = selectedMethod,
        canAddSplitPayment = canAddSplitPayment,
        splitTendered = splitTendered,
        splitApplied = splitApplied,
        splitRemaining = splitRemaining,
        splitLines = splitLines,
        splitChange = splitChange,
        splitAmountDigits = splitAmountDigits,
        splitRef = splitRef,
        grandTotal = grandTotal,
    )()
}
