/*
 * Two composables for closing a cashier's shift: a compact title bar and a full breakdown pane
 * that shows the session totals, lists blockers, and collects the counted cash, retained cash,
 * notes and packaging quantities. Neither one keeps business state of its own. Every action goes
 * out through PosUiActions or the attemptCloseShift lambda, and both submit buttons are gated by
 * the canSubmitClose flag the caller supplies. The pane edits caller-owned MutableState holders
 * and a SnapshotStateMap in place. It receives difference, retainedExceedsActual, actualAmount and
 * depositAmount already computed, so those figures change only when the caller recomposes it with
 * new values.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.norvavan.printerservice.CloseShiftContextData
import id.norvavan.printerservice.PosCashSession
import id.norvavan.printerservice.PosUiKit.formatRupiah
import kotlin.math.abs

/**
 * Single-row header for the close-shift modal: the title and a session summary line on the left,
 * then Print Shift, Tutup Shift and a close icon on the right. It only forwards clicks. Printing
 * goes to actions.onPrintShiftReport with the session id, closing calls attemptCloseShift, and the
 * icon calls onDismissCloseShiftModal. No check runs here beyond passing canSubmitClose to the
 * close button.
 */
@Composable
internal fun CloseShiftTitleBar(
    actions: PosUiActions,
    session: PosCashSession,
    attemptCloseShift: () -> Unit,
    canSubmitClose: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The text column takes weight(1f), so it gets only the width the buttons leave over. That
        // is why the one-line subtitle below can be cut off with an ellipsis while the buttons
        // keep their full size.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "Tutup Shift Kasir",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = PosColors.GoldCream
            )
            // A null userName or openedAt prints as "-", so the line keeps its shape. A blank but
            // non-null userName is printed as it is, unlike the pane header further down, which
            // swaps a blank name for "Cashier".
            Text(
                text =
                    "${session.sessionNumber} • Kasir: ${session.userName ?: "-"} • Buka: ${session.openedAt ?: "-"}",
                style = MaterialTheme.typography.labelSmall,
                color = PosColors.GoldCream.copy(alpha = 0.78f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        // Printing is allowed whether or not canSubmitClose is true, so a report can be printed
        // even while closing is blocked.
        OutlinedButton(
            onClick = { actions.onPrintShiftReport(session.id) },
            modifier = Modifier.height(36.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = PosColors.GoldCream
            ),
            border = BorderStroke(1.dp, PosColors.GoldCream.copy(alpha = 0.45f))
        ) {
            Text("Print Shift")
        }

        Spacer(modifier = Modifier.width(8.dp))

        // This is one of two entry points to attemptCloseShift, the other being the pane footer.
        // Both are disabled by the same canSubmitClose value, so they can only be enabled or
        // disabled together.
        Button(
            onClick = attemptCloseShift,
            enabled = canSubmitClose,
            modifier = Modifier.height(36.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = PosColors.Crimson,
                contentColor = Color.White
            )
        ) {
            Text("Tutup Shift")
        }

        Spacer(modifier = Modifier.width(4.dp))
        // The function reference is passed as it is, so a tap calls
        // actions.onDismissCloseShiftModal with no other side effect, unlike the pane's cancel
        // buttons, which go through CloseShiftDismiss.
        IconButton(onClick = actions::onDismissCloseShiftModal) {
            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Tutup modal"
            )
        }
    }
}

/**
 * The full close-shift form. It reads editable values through the caller's MutableState holders,
 * bound with property delegation below, so every write lands in the caller's state and survives as
 * long as the caller keeps it. Numbers derived from those inputs arrive as plain parameters and
 * are never recomputed here, so an edit to the counted cash changes difference or actualAmount
 * only after the caller passes updated values. Validation messages are not produced here either:
 * the pane only clears validationError on a counted-cash edit and shows it when it is non-null.
 */
@Composable
internal fun CloseShiftBreakdownPane(
    actions: PosUiActions,
    session: PosCashSession,
    attemptCloseShift: () -> Unit,
    canSubmitClose: Boolean,
    data: CloseShiftContextData,
    actualDigitsDelegate: MutableState<String>,
    difference: Double,
    retainedDigitsDelegate: MutableState<String>,
    retainedExceedsActual: Boolean,
    actualAmount: Double,
    notesTextDelegate: MutableState<String>,
    showCashInDetailsDelegate: MutableState<Boolean>,
    showExpenseDetailsDelegate: MutableState<Boolean>,
    validationErrorDelegate: MutableState<String?>,
    depositAmount: Double,
    pkgInputs: SnapshotStateMap<Int, String>
) {
    // These local delegates read and write the caller's MutableState objects directly. Assigning
    // actualDigits therefore updates the caller's state and triggers recomposition wherever that
    // state is read.
    var actualDigits by actualDigitsDelegate
    var retainedDigits by retainedDigitsDelegate
    var notesText by notesTextDelegate
    var showCashInDetails by showCashInDetailsDelegate
    var showExpenseDetails by showExpenseDetailsDelegate
    var validationError by validationErrorDelegate
    // The layout is three stacked parts: a fixed dark header, a scrolling middle Column with
    // weight(1f), and a fixed footer with the buttons. The weight lets the middle part take the
    // remaining height, so the header and footer stay visible while the content scrolls.
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        Surface(
            color = PosColors.deepEspresso
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        Surface(
                            color = PosColors.pureWhite.copy(alpha = 0.08f),
                            shape = RoundedCornerShape(8.dp),
                            border = BorderStroke(1.dp, PosColors.pureWhite.copy(alpha = 0.15f))
                        ) {
                            Box(Modifier.padding(8.dp), contentAlignment = Alignment.Center) {
                                Text("⌂", color = PosColors.warmBorder, fontSize = 18.sp)
                            }
                        }
                        Text("Close Shift", color = PosColors.pureWhite, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.height(6.dp))
                    Surface(
                        color = PosColors.pureWhite.copy(alpha = 0.08f),
                        shape = RoundedCornerShape(999.dp),
                        border = BorderStroke(1.dp, PosColors.pureWhite.copy(alpha = 0.15f))
                    ) {
                        // A null or blank userName falls back to "Cashier". The name is then
                        // upper-cased and joined with the open time, formatted without seconds.
                        // maxLines is 1, so a long name gets cut off here.
                        Text(
                            text = "${session.userName.orEmpty().ifBlank { "Cashier" }.uppercase()} · ${formatPosDateTimeWithoutSeconds(session.openedAtMillis)}",
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 2.dp),
                            color = PosColors.amberSoft,
                            fontSize = 10.5.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.5.sp,
                            maxLines = 1
                        )
                    }
                }
                // Triggers the same cancel action as the footer's cancel button. It is always
                // enabled, so the dialog can be left even when submitting is blocked.
                Button(
                    onClick = CloseShiftDismiss(actions),
                    enabled = true,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = PosColors.pureWhite.copy(alpha = 0.14f),
                        contentColor = PosColors.pureWhite
                    ),
                    modifier = Modifier.height(32.dp)
                ) {
                    Text("✕ Cancel", fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
                }
            }
        }
        // Modifier order matters here. weight(1f) sizes the scroll area, verticalScroll makes it
        // scroll, and padding comes after the scroll, so the 14.dp inset is part of the scrolled
        // content rather than a fixed frame.
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Lists staff who are still clocked in, each with name (userName) and clock-in time
            // (clockIn). The pending entry goes back to onClockOutStaff. The panel only informs and
            // offers the action. Whether closing is allowed comes from canSubmitClose.
            if (data.pendingClockOuts.isNotEmpty()) {
                Surface(
                    color = PosColors.amberSoft,
                    shape = RoundedCornerShape(14.dp),
                    border = BorderStroke(1.dp, PosColors.amber),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // The sentence picks the singular or plural verb from the list size: one
                        // entry gives "1 staff is…", and any other count gives "N staff are…".
                        Text(
                            text = "${data.pendingClockOuts.size} ${if (data.pendingClockOuts.size == 1) "staff is" else "staff are"} still clocked in — clock them out before closing",
                            color = PosColors.amber,
                            fontWeight = FontWeight.Bold,
                            fontSize = 12.5.sp,
                            fontFamily = PosMono,
                            letterSpacing = 0.5.sp
                        )
                        data.pendingClockOuts.forEach { open ->
                            Surface(
                                color = PosColors.pureWhite,
                                shape = RoundedCornerShape(10.dp),
                                border = BorderStroke(1.dp, PosColors.warmBorder),
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Row(
                                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        Surface(
                                            color = PosColors.espresso,
                                            shape = CircleShape
                                        ) {
                                            // The avatar shows only the first character of the
                                            // name, upper-cased. An empty userName gives an empty
                                            // string, so the circle shows only its padding.
                                            Text(
                                                text = open.userName.take(1).uppercase(),
                                                color = PosColors.pureWhite,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 9.sp,
                                                modifier = Modifier.padding(horizontal = 7.dp, vertical = 4.dp)
                                            )
                                        }
                                        Column {
                                            Text(open.userName, color = PosColors.espresso, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                                            Text(formatPosDateTimeWithoutSeconds(open.clockIn), color = PosColors.stone, fontFamily = PosMono, fontSize = 9.5.sp)
                                        }
                                    }
                                    // Each row's button passes that row's own pending entry to
                                    // onClockOutStaff. The list shrinks only when the caller
                                    // supplies a new data object without that entry.
                                    Button(
                                        onClick = { actions.onClockOutStaff(open) },
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = PosColors.amber,
                                            contentColor = PosColors.pureWhite
                                        ),
                                        modifier = Modifier.height(36.dp)
                                    ) {
                                        Text("⊙ Clock out now", fontSize = 10.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Lists bills that are still open, each with its bill number and table label. Open
            // dismisses the modal and switches to the open-bills tab; Pay dismisses it and loads
            // the bill into the cashier's cart.
            if (data.pendingOpenBills.isNotEmpty()) {
                Surface(
                    color = PosColors.amberSoft,
                    shape = RoundedCornerShape(14.dp),
                    border = BorderStroke(1.dp, PosColors.amber),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        // Same pluralisation rule as the staff panel: exactly one bill reads
                        // "bill", and any other count reads "bills".
                        Text(
                            text = "${data.pendingOpenBills.size} open ${if (data.pendingOpenBills.size == 1) "bill" else "bills"} must be resolved before closing",
                            color = PosColors.amber,
                            fontWeight = FontWeight.Bold,
                            fontSize = 12.5.sp,
                            fontFamily = PosMono,
                            letterSpacing = 0.5.sp
                        )
                        data.pendingOpenBills.forEach { bill ->
                            Surface(
                                color = PosColors.pureWhite,
                                shape = RoundedCornerShape(12.dp),
                                border = BorderStroke(1.dp, PosColors.warmBorder),
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Column(
                                    modifier = Modifier.padding(12.dp),
                                    verticalArrangement = Arrangement.spacedBy(10.dp)
                                ) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.SpaceBetween
                                    ) {
                                        Row(
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.spacedBy(10.dp)
                                        ) {
                                            Surface(
                                                color = PosColors.espresso,
                                                shape = RoundedCornerShape(10.dp)
                                            ) {
                                                Column(
                                                    modifier = Modifier.padding(horizontal = 9.dp, vertical = 6.dp),
                                                    horizontalAlignment = Alignment.CenterHorizontally
                                                ) {
                                                    Text(bill.categoryPrefix, color = PosColors.amberSoft, fontSize = 8.sp, fontWeight = FontWeight.Bold, fontFamily = PosMono, letterSpacing = 1.2.sp)
                                                    Text(bill.label, color = PosColors.pureWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                                                }
                                            }
                                            Column {
                                                Text(bill.billNumber, color = PosColors.espresso, fontWeight = FontWeight.Bold)
                                                // A blank checkedOutAt means the bill has not been
                                                // checked out, so the creation time is shown as
                                                // "Opened …". Otherwise the checkout time is shown
                                                // as "Checkout …". Both strings go through the same
                                                // formatter.
                                                Text(
                                                    text = if (bill.checkedOutAt.isBlank()) "Opened ${formatPosDateTimeWithoutSeconds(bill.createdAt)}" else "Checkout ${formatPosDateTimeWithoutSeconds(bill.checkedOutAt)}",
                                                    color = PosColors.stone,
                                                    fontSize = 12.5.sp,
                                                    fontFamily = PosMono
                                                )
                                            }
                                        }
                                        Text("(Unsettled bill)", color = PosColors.stone, fontSize = 12.sp, fontFamily = PosMono)
                                    }
                                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                                        // Both bill buttons dismiss the modal before the follow-up
                                        // action runs, so the tab switch or cart load happens with
                                        // the close-shift modal already requested closed.
                                        Button(
                                            onClick = { actions.onDismissCloseShiftModal(); actions.onSwitchTab(1) },
                                            modifier = Modifier.height(36.dp)
                                        ) {
                                            Text("◉ Open in ${bill.categoryPrefix} ${bill.label}", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                        }
                                        Button(
                                            onClick = { actions.onDismissCloseShiftModal(); actions.onLoadOpenBillToCart(bill.id) },
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = PosColors.espresso,
                                                contentColor = PosColors.pureWhite
                                            ),
                                            modifier = Modifier.height(36.dp)
                                        ) {
                                            Text("◉ Pay in ${bill.categoryPrefix} ${bill.label}", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Summary card that pairs the shift duration on the left with gross sales on the
            // right. The weight(1f) on the left column pushes the sales column to the end edge.
            Surface(
                color = PosColors.pureWhite,
                shape = RoundedCornerShape(14.dp),
                border = BorderStroke(1.dp, PosColors.warmBorder),
                modifier = Modifier.fillMaxWidth()
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text("SHIFT DURATION", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
                        Spacer(Modifier.height(5.dp))
                        // Both the duration and the "Opened at" line are derived from
                        // session.openedAtMillis.
                        Text(formatDurationHHMM(session.openedAtMillis), color = PosColors.amber, fontFamily = PosMono, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(5.dp))
                        Text("Opened at: ${formatPosDateTimeWithoutSeconds(session.openedAtMillis)}", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono)
                    }
                    Column(horizontalAlignment = Alignment.End) {
                        Text("GROSS SALES", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
                        Spacer(Modifier.height(5.dp))
                        Text(formatRupiah(session.totalSales), color = PosColors.espresso, fontFamily = PosMono, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(5.dp))
                        // transactionsCount is shown as the transaction count next to gross sales.
                        Text("${data.transactionsCount} transactions", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono)
                    }
                }
            }
            Surface(
                color = PosColors.pureWhite,
                shape = RoundedCornerShape(14.dp),
                border = BorderStroke(1.dp, PosColors.warmBorder),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    modifier = Modifier.padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    Text("BREAKDOWN", color = PosColors.stone, fontSize = 9.5.sp, fontFamily = PosMono, fontWeight = FontWeight.Bold, letterSpacing = 1.8.sp)
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The trailing lambda is the row's click handler. It flips
                        // showCashInDetails, so each tap alternates between showing and hiding the
                        // cash-in list below. The flag lives in the caller's state, so it keeps
                        // its value across recompositions.
                        CloseShiftSummaryRow("○ Cash in:", formatRupiah(session.totalCashIn), PosColors.sage, "expand details") {
                            showCashInDetails = !showCashInDetails
                        }
                        if (showCashInDetails) {
                            // When the details are open and drawerCashIns is empty, a placeholder
                            // line is shown instead of an empty column. Otherwise each entry shows
                            // its description, time and amount.
                            if (data.drawerCashIns.isEmpty()) {
                                Text("No cash-in recorded this shift", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono)
                            } else {
                                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    data.drawerCashIns.forEach { entry ->
                                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                            Column {
                                                Text(entry.description, color = PosColors.espresso, fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
                                                Text(formatPosDateTimeWithoutSeconds(entry.timestampMillis), color = PosColors.stone, fontSize = 8.5.sp, fontFamily = PosMono)
                                            }
                                            Text(formatRupiah(entry.amount), color = PosColors.sage, fontWeight = FontWeight.Bold)
                                        }
                                    }
                                }
                            }
                        }
                        // These rows pass onClick = null, so they are display-only, and only the
                        // cash-in and expense rows open details.
                        CloseShiftSummaryRow("◐ QRIS:", formatRupiah(session.totalQris), PosColors.CaramelBright, "per merchant", onClick = null)
                        CloseShiftSummaryRow("⌐ Card:", formatRupiah(session.totalCard), PosColors.espresso, "bank terminal", onClick = null)
                        CloseShiftSummaryRow("◍ Others:", formatRupiah(session.totalOthers), PosColors.stone, "e-wallet / transfer", onClick = null)
                        // The hint adds the discount back onto sales. For example, totalSales
                        // 900000 and totalDiscount 100000 give "gross before discount" of
                        // formatRupiah(1000000). The main value is the discount with a leading
                        // "-".
                        CloseShiftSummaryRow("↻ Discounts:", "-${formatRupiah(session.totalDiscount)}", PosColors.amber, "gross before discount ${formatRupiah(session.totalSales + session.totalDiscount)}", onClick = null)
                        // Voids show the voided amount with a leading "-" and, in the hint, the
                        // number of voided transactions from totalVoidTransactions.
                        CloseShiftSummaryRow("⊘ Voids:", "-${formatRupiah(session.totalVoids)}", PosColors.crimson, "transactions: ${session.totalVoidTransactions}", onClick = null)
                    }
                    HorizontalDivider(color = PosColors.warmBorder)
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Works like the cash-in row: the lambda toggles showExpenseDetails, and
                        // the list below appears only while that flag is true.
                        CloseShiftSummaryRow("● Expenses:", "-${formatRupiah(session.totalCashExpense)}", PosColors.crimson, "expand details") {
                            showExpenseDetails = !showExpenseDetails
                        }
                        if (showExpenseDetails) {
                            if (data.drawerExpenses.isEmpty()) {
                                Text("No expenses recorded this shift", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono)
                            } else {
                                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    data.drawerExpenses.forEach { entry ->
                                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                                            // Here the description column gets weight(1f), so a
                                            // long expense description wraps inside the leftover
                                            // width and the amount stays against the right edge.
                                            Column(Modifier.weight(1f)) {
                                                Text(entry.description, color = PosColors.espresso, fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
                                                Text(formatPosDateTimeWithoutSeconds(entry.timestampMillis), color = PosColors.stone, fontSize = 8.5.sp, fontFamily = PosMono)
                                            }
                                            Text(formatRupiah(entry.amount), color = PosColors.crimson, fontWeight = FontWeight.Bold)
                                        }
                                    }
                                }
                            }
                        }
                        // Living cost is shown as a deduction with a leading "-". Owner equity on
                        // the next row is shown without a sign, as an inflow.
                        CloseShiftSummaryRow("» Living Cost:", "-${formatRupiah(session.totalExpensesLivingCost)}", PosColors.crimson, "purchase raw materials", onClick = null)
                        CloseShiftSummaryRow("◇ Owner Equity:", formatRupiah(session.totalCashInCapital), PosColors.sage, "pemasukan modal", onClick = null)
                        // The debt-payment row appears only when totalDebtPayment is greater than
                        // zero. A zero or negative value hides the row entirely rather than
                        // showing "-0".
                        if (session.totalDebtPayment > 0L) {
                            CloseShiftSummaryRow("↪ Debt Payments:", "-${formatRupiah(session.totalDebtPayment)}", PosColors.amber, "payable disbursals", onClick = null)
                        }
                    }
                    HorizontalDivider(color = PosColors.warmBorder)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Column {
                            Text("EXPECTED IN DRAWER", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono, fontWeight = FontWeight.Bold)
                            // This label describes the figure only. The amount shown is
                            // session.expectedBalance as supplied, and nothing is added up here.
                            Text("(Cash opening + sales − expenses − cash out)", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono)
                        }
                        // The large figure is session.expectedBalance, formatted as given.
                        Text(
                            text = formatRupiah(session.expectedBalance),
                            color = PosColors.sage,
                            fontFamily = PosMono,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    HorizontalDivider(color = PosColors.warmBorder)
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Text("Drawer Count", color = PosColors.espresso, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        Surface(
                            color = PosColors.espresso,
                            shape = RoundedCornerShape(999.dp)
                        ) {
                            // A null cashierShift shows the literal "SHIFT" in the pill.
                            Text(
                                text = session.cashierShift ?: "SHIFT",
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                color = PosColors.amberSoft,
                                fontFamily = PosMono,
                                fontSize = 8.5.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 0.3.sp
                            )
                        }
                    }
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The prompt interpolates session.shift straight into the sentence without
                        // a fallback.
                        Text(
                            text = "Input the cash you physically counted at ${session.shift} to match your drawer.",
                            color = PosColors.stone,
                            fontSize = 10.sp,
                            fontFamily = PosMono,
                            modifier = Modifier.weight(1f)
                        )
                        // Reset assigns "0" directly and does not go through the field's
                        // onValueChange, so, unlike typing, it leaves validationError as it was
                        // and the error card stays visible.
                        Button(
                            onClick = {
                                actualDigits = "0"
                            },
                            colors = ButtonDefaults.buttonColors(
                                containerColor = PosColors.espresso,
                                contentColor = PosColors.pureWhite
                            )
                        ) {
                            Text("Reset", fontSize = 10.5.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(14.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The two cards split the row 0.46 to 0.54 of the width. The left repeats
                        // the expected balance and the right holds the counted-cash input, so the
                        // two can be compared side by side.
                        Surface(
                            modifier = Modifier.weight(0.46f),
                            color = PosColors.deepEspresso,
                            shape = RoundedCornerShape(14.dp),
                            border = BorderStroke(1.dp, PosColors.warmBorder)
                        ) {
                            Column(
                                modifier = Modifier.padding(12.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                Text("EXPECTED IN DRAWER", color = PosColors.amberSoft.copy(alpha = 0.66f), fontSize = 10.sp, fontFamily = PosMono, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
                                // Shows the same expectedBalance as the breakdown total above,
                                // repeated beside the counted-cash field for comparison.
                                Text(formatRupiah(session.expectedBalance), color = PosColors.pureWhite, fontSize = 24.sp, fontWeight = FontWeight.ExtraBold)
                                Text("All cash totals included", color = PosColors.amberSoft.copy(alpha = 0.88f), fontSize = 10.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                        // The counted-cash field is drawn in the muted stone colour while its
                        // value is "0" or blank, and in espresso once a non-zero value is entered.
                        // Leading zeros are not removed: typing 5 after the stored "0", with the
                        // cursor at the end, stores "05".
                        Surface(
                            modifier = Modifier.weight(0.54f),
                            color = PosColors.pureWhite,
                            shape = RoundedCornerShape(14.dp),
                            border = BorderStroke(1.5.dp, PosColors.espresso)
                        ) {
                            Column(
                                modifier = Modifier.padding(12.dp),
                                verticalArrangement = Arrangement.spacedBy(8.dp)
                            ) {
                                Text("ACTUAL CASH COUNTED", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
                                // Only digits survive an edit, so pasted group separators
                                // disappear: "1.250.000" becomes "1250000". Clearing the field
                                // stores "0" rather than an empty string. Any edit here also
                                // clears validationError, which hides the error card below until
                                // the next submit attempt sets it again.
                                BasicTextField(
                                    value = actualDigits,
                                    onValueChange = {
                                        actualDigits = it.filter { ch -> ch.isDigit() }.ifBlank { "0" }
                                        validationError = null
                                    },
                                    singleLine = true,
                                    textStyle = LocalTextStyle.current.merge(
                                        TextStyle(
                                            color = if (actualDigits.isBlank() || actualDigits == "0") PosColors.stone else PosColors.espresso,
                                            fontSize = 24.sp,
                                            fontWeight = FontWeight.ExtraBold
                                        )
                                    ),
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                    modifier = Modifier.fillMaxWidth(),
                                    decorationBox = { inner ->
                                        Box(contentAlignment = Alignment.CenterStart) {
                                            inner()
                                        }
                                    }
                                )
                            }
                        }
                    }
                    // The card colour follows a three-way rule on difference. An absolute value
                    // under 0.5 counts as balanced (sage), a negative value as short (crimson),
                    // and any other value as over (amber). For example, -0.4 is balanced, -25000
                    // is short, and exactly 0.5 falls through to over.
                    Surface(
                        color = if (abs(difference) < 0.5) PosColors.sageSoft else if (difference < 0) PosColors.crimsonSoft else PosColors.amberSoft,
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, if (abs(difference) < 0.5) PosColors.sage else if (difference < 0) PosColors.crimson else PosColors.amber),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(Modifier.weight(1f)) {
                                // Uses the same three-way colour rule as the card that holds it. Keep the
                                // two in step.
                                Text("Difference", color = if (abs(difference) < 0.5) PosColors.sage else if (difference < 0) PosColors.crimson else PosColors.amber, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                                // The status text uses the same three cases: under 0.5 either way
                                // reads "Drawer balanced", negative reads "Short / missing", and
                                // positive reads "Over / extra".
                                Text(
                                    text = if (abs(difference) < 0.5) "Drawer balanced" else if (difference < 0) "Short / missing" else "Over / extra",
                                    color = if (difference < 0) PosColors.crimson else PosColors.stone,
                                    fontSize = 10.5.sp,
                                    fontFamily = PosMono
                                )
                            }
                            // A balanced drawer shows "—" instead of an amount. Otherwise the sign
                            // is written by hand and the magnitude is formatted from
                            // abs(difference). For example, -25000 renders as "−" followed by
                            // formatRupiah(25000.0), and 12000 as "+" followed by
                            // formatRupiah(12000.0).
                            Text(
                                text = if (abs(difference) < 0.5) "—" else "${if (difference > 0) "+" else "−"}${formatRupiah(abs(difference))}",
                                color = if (abs(difference) < 0.5) PosColors.sage else if (difference < 0) PosColors.crimson else PosColors.amber,
                                fontFamily = PosMono,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.ExtraBold
                            )
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The retained-cash field uses the same digit-only filter as the
                        // counted-cash field, with blank stored as "0". It does not clear
                        // validationError, and it does not compare itself with the counted cash.
                        // That comparison arrives as retainedExceedsActual.
                        BasicTextField(
                            value = retainedDigits,
                            onValueChange = {
                                retainedDigits = it.filter { ch -> ch.isDigit() }.ifBlank { "0" }
                            },
                            singleLine = true,
                            textStyle = LocalTextStyle.current.merge(
                                TextStyle(
                                    color = PosColors.espresso,
                                    fontWeight = FontWeight.ExtraBold,
                                    fontSize = 18.sp,
                                    textAlign = TextAlign.End
                                )
                            ),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            modifier = Modifier.weight(0.55f),
                            decorationBox = { inner ->
                                Surface(
                                    color = PosColors.pureWhite,
                                    shape = RoundedCornerShape(10.dp),
                                    border = BorderStroke(1.dp, PosColors.warmBorder)
                                ) {
                                    Box(Modifier.padding(horizontal = 12.dp, vertical = 14.dp), contentAlignment = Alignment.CenterEnd) {
                                        inner()
                                    }
                                }
                            }
                        )
                        // The card turns crimson only when the caller reports
                        // retainedExceedsActual as true. Otherwise it shows the neutral white
                        // style.
                        Surface(
                            modifier = Modifier.weight(0.45f),
                            color = if (retainedExceedsActual) PosColors.crimsonSoft else PosColors.pureWhite,
                            shape = RoundedCornerShape(10.dp),
                            border = BorderStroke(1.dp, if (retainedExceedsActual) PosColors.crimson else PosColors.warmBorder)
                        ) {
                            Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.End) {
                                Text("NEXT MODAL LEFT IN DRAWER", color = PosColors.stone, fontSize = 9.sp, fontFamily = PosMono, fontWeight = FontWeight.Bold, letterSpacing = 1.2.sp)
                                // Exactly one of two fixed messages is shown, chosen only by
                                // retainedExceedsActual. No amount is clamped in this pane.
                                Text(if (retainedExceedsActual) "Retained amount cannot exceed counted cash." else "Clamped to actual counted cash.", color = if (retainedExceedsActual) PosColors.crimson else PosColors.sage, fontSize = 9.sp, fontFamily = PosMono)
                            }
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("ⓘ", color = PosColors.warmBorder, fontSize = 12.sp)
                        Spacer(Modifier.width(4.dp))
                    }
                    // Static explanatory text with no inputs.
                    Text(
                        "ℹ No fixed “plan modal” for next shift. Only what you left in drawer. Optional deposit to safe won't change drawer count.",
                        color = PosColors.stone,
                        fontSize = 10.sp,
                        fontFamily = PosMono
                    )
                    Text("NOTES", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
                    // The notes field accepts any text without filtering. singleLine is not set,
                    // so it can grow to several lines, and every keystroke is written straight to
                    // the caller's notesText state.
                    BasicTextField(
                        value = notesText,
                        onValueChange = { notesText = it },
                        textStyle = LocalTextStyle.current.merge(
                            TextStyle(
                                color = PosColors.espresso,
                                fontSize = 12.sp
                            )
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        decorationBox = { inner ->
                            Surface(
                                color = PosColors.pureWhite,
                                shape = RoundedCornerShape(10.dp),
                                border = BorderStroke(1.dp, PosColors.warmBorder)
                            ) {
                                Box(Modifier.padding(horizontal = 12.dp, vertical = 10.dp), contentAlignment = Alignment.CenterStart) {
                                    inner()
                                }
                            }
                        }
                    )
                    // The safe-deposit card appears only when depositAmount is positive. Zero or a
                    // negative value hides it, and the amount itself comes precomputed from the
                    // caller.
                    if (depositAmount > 0) {
                        Surface(
                            color = PosColors.pureWhite,
                            shape = RoundedCornerShape(14.dp),
                            border = BorderStroke(1.5.dp, PosColors.espresso),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Row(
                                modifier = Modifier.padding(14.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Surface(color = PosColors.espresso, shape = RoundedCornerShape(10.dp)) {
                                    Box(Modifier.padding(10.dp), contentAlignment = Alignment.Center) {
                                        Text("⌘", color = PosColors.amberSoft, fontSize = 20.sp)
                                    }
                                }
                                Spacer(Modifier.width(10.dp))
                                Column(Modifier.weight(1f)) {
                                    Text("Total Safe Deposit", color = PosColors.espresso, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                }
                                Text(formatRupiah(depositAmount), color = PosColors.espresso, fontFamily = PosMono, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
                            }
                        }
                    }
                    // Closing line pairing the caller's actualAmount with session.expectedBalance,
                    // so both figures appear together at the bottom of the drawer card.
                    Column {
                        Text("ⓘ Actual cash ≠ plan. Drawer left:", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono)
                        Text("${formatRupiah(actualAmount)} / ${formatRupiah(session.expectedBalance)} (expected total)", color = PosColors.stone, fontSize = 10.sp, fontFamily = PosMono)
                    }
                }
            }
            // The packaging section is drawn only when data.packagingRows is non-empty. Quantities
            // typed here live in pkgInputs, which the caller owns, so they persist across
            // recompositions and remain available to the caller.
            if (data.packagingRows.isNotEmpty()) {
                Surface(
                    color = PosColors.pureWhite,
                    shape = RoundedCornerShape(14.dp),
                    border = BorderStroke(1.dp, PosColors.warmBorder),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Text("Breakdown Packaging / Pack", color = PosColors.espresso, fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
                        // Each packaging row reads its quantity from pkgInputs by item id. A
                        // missing entry counts as "0". The stored text uses a comma as decimal
                        // mark, so it is swapped for a dot before parsing, and anything unparsable
                        // counts as 0.0. Because pkgInputs is snapshot state, writes made by the
                        // field below recompose this row's subtotal.
                        data.packagingRows.forEach { row ->
                            val qty = pkgInputs[row.itemId] ?: "0"
                            // Inputs keep a comma as decimal separator
                            val qtyVal = qty.replace(',', '.').toDoubleOrNull() ?: 0.0
                            // A unit value of zero or less is replaced by 1, so the subtotal then
                            // equals the quantity itself rather than being forced to zero.
                            val baseAmount = if (row.valueInBase > 0L) row.valueInBase else 1L
                            // For example, a stored quantity "2,5" becomes 2.5 after the comma
                            // swap. With valueInBase 10000, the subtotal is 2.5 × 10000 = 25000.0.
                            // With valueInBase 0, the same "3" entry gives 3.0.
                            val subtotal = qtyVal * baseAmount
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                Column(Modifier.weight(1f)) {
                                    Text(row.itemName, color = PosColors.espresso, fontWeight = FontWeight.Bold, fontSize = 11.5.sp)
                                    // The unit label shows "N/A" when valueInBase is not positive,
                                    // matching the case where baseAmount falls back to 1 above.
                                    Text("× ${if (row.valueInBase > 0) formatRupiah(row.valueInBase.toDouble()) else "N/A"}", color = PosColors.stone, fontSize = 9.sp, fontFamily = PosMono)
                                }
                                Surface(
                                    color = PosColors.pureWhite,
                                    shape = RoundedCornerShape(10.dp),
                                    border = BorderStroke(1.dp, PosColors.warmBorder),
                                    modifier = Modifier.width(120.dp).height(48.dp)
                                ) {
                                    // The field shows the raw stored string, comma included, and
                                    // writes back into pkgInputs. Because the map is snapshot
                                    // state, each write recomposes this row and updates the
                                    // subtotal.
                                    BasicTextField(
                                        value = qty,
                                        onValueChange = { raw ->
                                            var stripped = raw.filter { it.isDigit() || it == ',' || it == '.' }
                                            // Keep the first separator and at most two decimals
                                            if (stripped.contains('.') || stripped.contains(',')) {
                                                // The separator used is whichever of "." or ","
                                                // appears first. Both positions are collected, the
                                                // -1 of any absent one is dropped, and the smaller
                                                // index is kept.
                                                val firstDot = stripped.indexOf('.')
                                                val firstComma = stripped.indexOf(',')
                                                val sepIndex = listOf(firstDot, firstComma).filter { it >= 0 }.minOrNull()
                                                // Everything after the first separator is reduced to
                                                // digits, so any later separators disappear. For
                                                // example, "1.234,567" keeps "234567" after the dot
                                                // at index 1.
                                                val afterSep = sepIndex?.let { stripped.substring(it + 1) }.orEmpty().filter { it.isDigit() }
                                                // The integer part is the digits before the chosen
                                                // separator. Continuing the example, "1.234,567"
                                                // gives "1".
                                                val beforeSepDigits = stripped.filter { it.isDigit() }.let { d -> sepIndex?.let { stripped.substring(0, it).filter(Char::isDigit) } ?: d }
                                                // At most two decimal digits are kept. Continuing
                                                // the example, "234567" is cut to "23".
                                                val decimal = afterSep.take(2)
                                                // The result always uses a comma as separator, so
                                                // "1.234,567" is stored as "1,23" and "3.5" as
                                                // "3,5". A trailing separator such as "12," is kept
                                                // as "12," so the user can go on typing decimals.
                                                stripped = if (sepIndex != null) {
                                                    "$beforeSepDigits,$decimal"
                                                } else {
                                                    beforeSepDigits
                                                }
                                            }
                                            pkgInputs[row.itemId] = stripped.ifBlank { "0" }
                                        },
                                        singleLine = true,
                                        textStyle = LocalTextStyle.current.merge(
                                            TextStyle(
                                                color = PosColors.espresso,
                                                fontWeight = FontWeight.Bold,
                                                fontSize = 22.sp,
                                                textAlign = TextAlign.End
                                            )
                                        ),
                                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                        modifier = Modifier.fillMaxWidth(),
                                        decorationBox = { innerTextField ->
                                            Box(
                                                modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp),
                                                contentAlignment = Alignment.CenterEnd
                                            ) {
                                                innerTextField()
                                            }
                                        }
                                    )
                                }
                                Text("=", color = PosColors.stone, fontWeight = FontWeight.Bold)
                                // The subtotal comes from the parsed quantity times the unit value
                                // (or 1), as computed above. It is recomputed on every
                                // recomposition from the current map entry.
                                Text(formatRupiah(subtotal), color = PosColors.espresso, fontWeight = FontWeight.ExtraBold, fontSize = 12.sp, modifier = Modifier.weight(1f))
                            }
                        }
                    }
                }
            }
            // The error card renders only while validationError is non-null. It shows the caller's
            // message text as given under a fixed heading.
            validationError?.let { error ->
                Surface(
                    color = PosColors.crimsonSoft,
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, PosColors.crimson),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text("✕", color = PosColors.pureWhite, fontWeight = FontWeight.Bold, fontSize = 10.sp, modifier = Modifier.width(18.dp))
                        Spacer(Modifier.width(6.dp))
                        Column(Modifier.weight(1f)) {
                            Text("Validation problems", color = PosColors.crimson, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                            Text(error, color = PosColors.crimson.copy(alpha = 0.92f), fontFamily = PosMono, fontSize = 10.sp)
                        }
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
        }
        // Fixed footer outside the scroll area, holding cancel on the left and the submit button
        // pushed to the right by a weighted spacer.
        Surface(
            color = PosColors.pureWhite,
            border = BorderStroke(1.dp, PosColors.warmBorder)
        ) {
            Row(
                modifier = Modifier.padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Same dismiss handler as the header's cancel button, built from
                // CloseShiftDismiss(actions). It has no enabled flag, so it stays usable while
                // submitting is blocked.
                Button(
                    onClick = CloseShiftDismiss(actions),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = PosColors.stone,
                        contentColor = PosColors.pureWhite
                    ),
                    modifier = Modifier.height(42.dp)
                ) {
                    Text("✕ Cancel", fontWeight = FontWeight.Bold, fontSize = 12.sp, letterSpacing = 0.5.sp)
                }
                Spacer(Modifier.weight(1f))
                // The footer submit calls attemptCloseShift only when canSubmitClose is true. Its
                // container colour also switches to stone when disabled, so the colour tracks the
                // enabled state.
                Button(
                    onClick = attemptCloseShift,
                    enabled = canSubmitClose,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (!canSubmitClose) PosColors.stone else PosColors.espresso,
                        contentColor = PosColors.pureWhite
                    ),
                    modifier = Modifier.height(42.dp)
                ) {
                    Text("⌂ Preview report →", fontWeight = FontWeight.Bold, fontSize = 12.sp, letterSpacing = 0.5.sp)
                }
            }
        }
    }
}
