/*
 * Draws the checkout dialog's outer card, centered in a constraint-aware box, and passes every
 * payment, split and print setting to CheckoutComposeDialogContent unchanged, adding only a width
 * flag it computes. The width test reads maxWidth from the BoxWithConstraintsScope receiver, so
 * this must be called inside a BoxWithConstraints. The MutableState and SnapshotStateList
 * arguments are handed on as the same objects, so edits made by the content show up in the
 * caller's state.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosPaymentMethod

/**
 * Parameters are forwarded by position, so adding or reordering one here means updating the
 * content call in the same order.
 */
@Composable
internal fun BoxWithConstraintsScope.CheckoutComposeDialogBox(
   isPaymentLocked: Boolean,
   lockedMethod: PosPaymentMethod,
   availableMethods: List<PosPaymentMethod>,
   selectedMethod: PosPaymentMethod,
   selectedMethodId: MutableState<Int>,
   isSplitMode: Boolean,
   cashDigits: MutableState<String>,
   grandTotal: Double,
   splitRemaining: Double,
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
   printKitchen: MutableState<Boolean>
) {
   // Wide layouts leave a small margin around the dialog surface.
   val isWide = maxWidth >= 680.dp
   // For example, at a maxWidth of 800dp isWide is true and the surface is 0.94 × 800 = 752dp
   // wide, while at 600dp it fills all 600dp.
   Surface(
      modifier =
         Modifier
            .fillMaxWidth(if (isWide) 0.94f else 1f)
            .align(Alignment.Center),
      shape = RoundedCornerShape(20.dp),
      color = PosColors.SteamedMilk,
      tonalElevation = 0.dp,
      shadowElevation = 12.dp,
      border = BorderStroke(1.dp, PosColors.WarmBorder),
   ) {
      // isWide is slotted in after splitRemaining to match the content's parameter order.
      CheckoutComposeDialogContent(
         isPaymentLocked,
         lockedMethod,
         availableMethods,
         selectedMethod,
         selectedMethodId,
         isSplitMode,
         cashDigits,
         grandTotal,
         splitRemaining,
         isWide,
         splitLines,
         splitPaidTotal,
         tenderedAmount,
         actions,
         state,
         isOnlineSalesType,
         salesTypeLabel,
         isSplitModeState,
         splitAmountDigits,
         changeAmount,
         refNumber,
         canAddSplitPayment,
         splitTendered,
         splitApplied,
         splitChange,
         splitRef,
         printCustomer,
         printKitchen,
      )
   }
}
