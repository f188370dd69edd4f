/*
 * Renders the body of a checkout dialog: one of three payment panels, then a row of two print
 * toggles. Which panel appears depends first on split mode and then on whether the selected method
 * is cash. Totals, change and split figures arrive as plain Doubles fixed at construction, so
 * showing new figures requires building a new instance. The MutableState and SnapshotStateList
 * fields are the caller's own state, passed on to the child sections or written by the toggles
 * here. The only calculation done in this class is the cash path's check on whether the change is
 * enough.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosPaymentMethod

internal class CheckoutComposeDialogBodyContent(
    private val isSplitMode: Boolean,
    private val selectedMethod: PosPaymentMethod,
    private val changeAmount: Double,
    private val grandTotal: Double,
    private val cashDigits: MutableState<String>,
    private val tenderedAmount: Double,
    private val refNumber: MutableState<String>,
    private val canAddSplitPayment: Boolean,
    private val splitTendered: Double,
    private val splitApplied: Double,
    private val splitRemaining: Double,
    private val splitLines: SnapshotStateList<SplitLineDraft>,
    private val splitChange: Double,
    private val splitAmountDigits: MutableState<String>,
    private val splitRef: MutableState<String>,
    private val printCustomer: MutableState<Boolean>,
    private val printKitchen: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Split mode takes precedence, so when it is on, the cash check is skipped and the split
        // panel is shown even if the selected method is cash.
        if (!isSplitMode) {
            if (selectedMethod.isCash) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = PosColors.pureWhite,
                    border = BorderStroke(1.dp, PosColors.warmBorder),
                ) {
                    CheckoutDialogBodyCashSection(
                        grandTotal = grandTotal,
                        cashDigits = cashDigits,
                        tenderedAmount = tenderedAmount,
                    )
                }
                Spacer(Modifier.height(10.dp))
                // A small tolerance keeps rounding noise from flagging an exact payment as short
                val isSufficient = changeAmount >= -0.01
                // For example, a changeAmount of -0.005 passes the check and gives the jadeSoft
                // surface, while -0.02 fails and gives crimsonSoft; the change row below receives
                // the same flag.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = if (isSufficient) PosColors.jadeSoft else PosColors.crimsonSoft,
                ) {
                    CheckoutDialogBodyCashChangeRow(
                        isSufficient = isSufficient,
                        changeAmount = changeAmount,
                    )
                }
            } else {
                // Any method whose isCash is false gets this panel, which receives the method and
                // the shared reference-number state but no amounts.
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    color = PosColors.pureWhite,
                    border = BorderStroke(1.dp, PosColors.warmBorder),
                ) {
                    CheckoutDialogBodySinglePayment(
                        selectedMethod = selectedMethod,
                        refNumber = refNumber,
                    )
                }
            }
        } else {
            // The split panel receives every split figure plus grandTotal and selectedMethod;
            // splitLines is the caller's own SnapshotStateList, so the caller sees any change made
            // to it.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = PosColors.pureWhite,
                border = BorderStroke(1.dp, PosColors.warmBorder),
            ) {
                CheckoutDialogBodySplitPanel(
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
                )
            }
        }
        // The print toggles sit after the if/else, so they appear below whichever panel was
        // chosen, in every mode.
        Spacer(Modifier.height(8.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The clickable row lets a tap on the label flip the flag, while the Checkbox's
            // callback sets the flag to the value it reports; both write the caller's
            // MutableState, so the choice outlives this instance.
            Row(
                modifier = Modifier.clickable { printCustomer.value = !printCustomer.value },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(
                    checked = printCustomer.value,
                    onCheckedChange = { printCustomer.value = it },
                    colors = CheckboxDefaults.colors(checkedColor = PosColors.caramel),
                )
                Text("Cetak Struk", style = MaterialTheme.typography.bodyMedium)
            }
            // The receipt row and this one follow the same pattern, and the two flags are
            // independent, so both, either or neither may be set.
            Row(
                modifier = Modifier.clickable { printKitchen.value = !printKitchen.value },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Checkbox(
                    checked = printKitchen.value,
                    onCheckedChange = { printKitchen.value = it },
                    colors = CheckboxDefaults.colors(checkedColor = PosColors.caramel),
                )
                Text("Cetak Dapur", style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
