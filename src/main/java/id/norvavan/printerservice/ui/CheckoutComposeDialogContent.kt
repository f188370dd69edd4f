/*
 * Passes every checkout input through to CheckoutPaymentContent unchanged and adds no logic of its
 * own. Amounts such as grandTotal, changeAmount, splitRemaining and splitApplied arrive already
 * derived. The MutableState parameters and splitLines are state that the inner pieces can write,
 * and each write is seen in the caller's next composition. isWide comes from the caller's layout,
 * and the state holder is passed on under the name holder.
 */
package id.norvavan.printerservice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import id.norvavan.printerservice.PosPaymentMethod

/**
 * Content of the checkout dialog surface. A new CheckoutPaymentContent is built on every
 * composition, so it always holds the current amounts.
 */
@Composable
internal fun CheckoutComposeDialogContent(
    isPaymentLocked: Boolean,
    lockedMethod: PosPaymentMethod?,
    availableMethods: List<PosPaymentMethod>,
    selectedMethod: PosPaymentMethod,
    selectedMethodId: MutableState<Int>,
    isSplitMode: Boolean,
    cashDigits: MutableState<String>,
    grandTotal: Double,
    splitRemaining: Double,
    isWide: Boolean,
    splitLines: SnapshotStateList<SplitLineDraft>,
    splitPaidTotal: Double,
    tenderedAmount: Double,
    actions: PosUiActions,
    state: PosUiStateHolder,
    isOnlineSalesType: Boolean,
    salesTypeLabel: String,
    isSplitModeState: MutableState<Boolean>,
    splitAmountDigits: MutableState<String>,
    changeAmount: Double,
    refNumber: MutableState<String>,
    canAddSplitPayment: Boolean,
    splitTendered: Double,
    splitApplied: Double,
    splitChange: Double,
    splitRef: MutableState<String>,
    printCustomer: MutableState<Boolean>,
    printKitchen: MutableState<Boolean>,
) {
    // The trailing () invokes what CheckoutPaymentContent returns within this composition, so its
    // content is emitted here.
    CheckoutPaymentContent(
        isPaymentLocked = isPaymentLocked,
        lockedMethod = lockedMethod,
        availableMethods = availableMethods,
        selectedMethod = selectedMethod,
        selectedMethodId = selectedMethodId,
        isSplitMode = isSplitMode,
        cashDigits = cashDigits,
        grandTotal = grandTotal,
        splitRemaining = splitRemaining,
        isWide = isWide,
        splitLines = splitLines,
        splitPaidTotal = splitPaidTotal,
        tenderedAmount = tenderedAmount,
        actions = actions,
        holder = state,
        isOnlineSalesType = isOnlineSalesType,
        salesTypeLabel = salesTypeLabel,
        isSplitModeState = isSplitModeState,
        splitAmountDigits = splitAmountDigits,
        changeAmount = changeAmount,
        refNumber = refNumber,
        canAddSplitPayment = canAddSplitPayment,
        splitTendered = splitTendered,
        splitApplied = splitApplied,
        splitChange = splitChange,
        splitRef = splitRef,
        printCustomer = printCustomer,
        printKitchen = printKitchen,
    )()
}
