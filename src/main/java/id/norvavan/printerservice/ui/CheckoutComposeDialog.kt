package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import kotlin.math.max
import kotlin.math.min

/**
 * Checkout dialog, shown while state.showCheckoutModal is set. It keeps the payment inputs and
 * derives the amounts that the pieces receive already computed.
 */
@Composable
fun CheckoutComposeDialog(state: PosUiStateHolder, actions: PosUiActions) {
    val catalog = state.catalog
    val salesType = state.selectedSalesType
    val isOnlineSalesType = catalog?.onlineSalesTypes?.contains(salesType) == true
    val allMethods = catalog?.paymentMethods.orEmpty()
    // Online-only methods are offered only for an online sales type.
    val availableMethods = if (isOnlineSalesType) allMethods else allMethods.filterNot { it.isOnlineOnly }
    // An online sales type pays with the method mapped to it; an unmapped one stays free.
    val lockedMethod = if (isOnlineSalesType) {
        catalog?.salesTypePaymentMap?.get(salesType)?.let { id -> allMethods.firstOrNull { it.id == id } }
    } else {
        null
    }
    val isPaymentLocked = lockedMethod != null
    val salesTypeLabel = catalog?.priceLevels?.firstOrNull { it.key == salesType }?.label ?: salesType
    val grandTotal = state.cartCalc.grandTotal

    // Without any payment method there is nothing to pay with, so no dialog is shown.
    val firstMethod = lockedMethod ?: availableMethods.firstOrNull { it.isCash } ?: availableMethods.firstOrNull() ?: return

    val selectedMethodId = remember { mutableStateOf(firstMethod.id) }
    val isSplitModeState = remember { mutableStateOf(false) }
    val cashDigits = remember { mutableStateOf("") }
    val refNumber = remember { mutableStateOf("") }
    val splitLines = remember { mutableStateListOf<SplitLineDraft>() }
    val splitAmountDigits = remember { mutableStateOf("") }
    val splitRef = remember { mutableStateOf("") }
    val printCustomer = remember { mutableStateOf(true) }
    val printKitchen = remember { mutableStateOf(true) }

    val selectedMethod = lockedMethod
        ?: availableMethods.firstOrNull { it.id == selectedMethodId.value }
        ?: firstMethod
    // A locked payment has no split tabs, so it is always a single payment.
    val isSplitMode = isSplitModeState.value && !isPaymentLocked

    val tenderedAmount = cashDigits.value.toDoubleOrNull() ?: 0.0
    val changeAmount = tenderedAmount - grandTotal

    val splitPaidTotal = splitLines.sumOf { it.amount }
    val splitRemaining = max(0.0, grandTotal - splitPaidTotal)
    val splitTendered = splitAmountDigits.value.toDoubleOrNull() ?: 0.0
    // Only what is still owed is applied; cash tendered beyond it is change.
    val splitApplied = min(splitTendered, splitRemaining)
    val splitChange = splitLines.sumOf { max(0.0, it.tendered - it.amount) }
    // Non-cash lines may not exceed the remainder, since they give no change.
    val canAddSplitPayment = splitApplied > 0.0 && (selectedMethod.isCash || splitTendered <= splitRemaining)

    Dialog(
        onDismissRequest = actions::onDismissCheckout,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            CheckoutComposeDialogBox(
                isPaymentLocked = isPaymentLocked,
                lockedMethod = lockedMethod ?: selectedMethod,
                availableMethods = availableMethods,
                selectedMethod = selectedMethod,
                selectedMethodId = selectedMethodId,
                isSplitMode = isSplitMode,
                cashDigits = cashDigits,
                grandTotal = grandTotal,
                splitRemaining = splitRemaining,
                splitLines = splitLines,
                splitPaidTotal = splitPaidTotal,
                tenderedAmount = tenderedAmount,
                actions = actions,
                state = state,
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
            )
        }
    }
}
