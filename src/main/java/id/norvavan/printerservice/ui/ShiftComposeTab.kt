/*
 * Draws the SHIFT tab as one LazyColumn that reads everything from PosUiStateHolder and sends
 * every button press back through PosUiActions, so it keeps no UI state beyond the two remembered
 * content objects. Whether the catalog has an active session decides the layout. With none, the
 * session card shows the empty content, the drawer card offers opening a shift, and no ledger rows
 * are emitted. With one, the session figures, drawer totals, entry buttons and one ledger row per
 * drawer entry appear. Amounts go through PosUiKit.formatRupiah and times through
 * formatPosDateTimeWithoutSeconds.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import id.norvavan.printerservice.DrawerExpenseItem
import id.norvavan.printerservice.PosCashSession
import id.norvavan.printerservice.PosUiKit

/**
 * The SHIFT tab: header with refresh, the active shift (or the empty state that offers opening
 * one), and the cash drawer of the shift with its totals, new entries and the ledger.
 */
@Composable
fun ShiftComposeTab(state: PosUiStateHolder, actions: PosUiActions) {
    // Null both when the catalog has not loaded and when no shift is open, and the code below
    // treats the two cases the same way.
    val session = state.catalog?.activeSession
    // Keyed on actions, so these content objects are rebuilt only when a different actions
    // instance arrives; recompositions caused by state changes reuse the same objects.
    val header = remember(actions) { ShiftItemContent(actions) }
    val empty = remember(actions) { ShiftEmptyContent(actions) }

    // Each item has a fixed string key, or the entry id for ledger rows, so the list can keep item
    // identity and scroll position while sections appear and disappear.
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(PosColors.WarmLatteCanvas),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The header content is called with the LazyItemScope of this item as its argument.
        item(key = "shift-header") { header(this) }

        item(key = "shift-session") {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = PosColors.PureWhite,
                border = BorderStroke(1.dp, PosColors.WarmBorder),
            ) {
                // Without a session the card's contents are centred, unlike the session branch,
                // which lays itself out from the start edge with its own padding.
                if (session == null) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) { empty() }
                } else {
                    ShiftSessionCardContent(session, actions)
                }
            }
        }

        item(key = "drawer-header") {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = PosColors.PureWhite,
                border = BorderStroke(1.dp, PosColors.WarmBorder),
            ) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text("Laci Kas", color = PosColors.TextPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    // Drawer entries belong to a shift, so without one the totals and entry
                    // buttons are replaced by a hint and a button that opens the shift dialog.
                    if (session == null) {
                        Text(
                            "Kas masuk dan pengeluaran laci dicatat setelah shift kasir dibuka.",
                            color = PosColors.TextMuted,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        Button(
                            onClick = actions::onOpenShiftDialog,
                            modifier = Modifier.height(44.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = PosColors.Caramel, contentColor = Color.White),
                            content = OpenShiftNowLabel.content,
                        )
                    } else {
                        // Both totals take weight 1f, so they split the row width equally whatever
                        // the length of their amounts.
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            // The totals come from the state holder, not from the session object,
                            // and the sign is written here rather than taken from the number, so
                            // an out total of 50000 is shown as "− " followed by the formatted
                            // 50000.
                            ShiftDrawerTotal("Kas masuk", "+ ${PosUiKit.formatRupiah(state.drawerExpenseTotalIn)}", PosColors.JadeGreen, Modifier.weight(1f))
                            ShiftDrawerTotal("Pengeluaran", "− ${PosUiKit.formatRupiah(state.drawerExpenseTotalOut)}", PosColors.Crimson, Modifier.weight(1f))
                        }
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            OutlinedButton(
                                onClick = actions::onAddCashIn,
                                modifier = Modifier.weight(1f).height(44.dp),
                                shape = RoundedCornerShape(12.dp),
                            ) {
                                Text("+ Catat Kas Masuk", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = PosColors.JadeGreen)
                            }
                            Button(
                                onClick = actions::onAddCashExpense,
                                modifier = Modifier.weight(1f).height(44.dp),
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = PosColors.Caramel, contentColor = Color.White),
                                content = RecordExpenseLabel.content,
                            )
                        }
                    }
                }
            }
        }

        // Ledger items are emitted only while a shift is open. The empty message and the items
        // call can sit one after the other because items over an empty list emits nothing.
        if (session != null) {
            if (state.drawerExpenses.isEmpty()) {
                item(key = "drawer-empty") {
                    Text(
                        "Belum ada catatan kas laci di shift ini.",
                        modifier = Modifier.padding(horizontal = 4.dp),
                        color = PosColors.TextMuted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            // Entry ids must be unique within the list, since LazyColumn rejects a key that is
            // used twice.
            items(state.drawerExpenses, key = { it.id }) { item ->
                ShiftDrawerLedgerRow(item, actions)
            }
        }
    }
}

/**
 * The active shift: number with the "SHIFT AKTIF" badge, cashier and opening time, the main
 * figures, and the report and close buttons.
 */
@Composable
private fun ShiftSessionCardContent(session: PosCashSession, actions: PosUiActions) {
    // Only lays out values already held by the session; none of the figures is computed here.
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the text column all the width the badge leaves, so the badge keeps
            // its natural size at the right end.
            Column(modifier = Modifier.weight(1f)) {
                Text(session.sessionNumber, color = PosColors.TextPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                // A missing cashier name is shown as "-" instead of the text "null".
                Text(
                    "Kasir: ${session.userName ?: "-"} • Buka: ${formatPosDateTimeWithoutSeconds(session.openedAt)}",
                    color = PosColors.TextMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // A corner radius far larger than any badge height gives a pill shape whatever the
            // text size.
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = PosColors.JadeSoft,
                content = ActiveShiftBadge.content,
            )
        }
        ShiftFigureRow("Modal awal", PosUiKit.formatRupiah(session.openingBalance))
        ShiftFigureRow("Total penjualan", PosUiKit.formatRupiah(session.totalSales))
        ShiftFigureRow("Penjualan tunai", PosUiKit.formatRupiah(session.totalCash))
        ShiftFigureRow("Penjualan non-tunai", PosUiKit.formatRupiah(session.totalNonCash))
        // The expected balance is shown as the session reports it; the drawer totals in the card
        // below are not added to it here.
        ShiftFigureRow("Saldo kas seharusnya", PosUiKit.formatRupiah(session.expectedBalance))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // The lambda captures this session's id, so the report is requested for the shift
            // shown at the time the row was composed.
            OutlinedButton(
                onClick = { actions.onPrintShiftReport(session.id) },
                modifier = Modifier.weight(1f).height(44.dp),
                shape = RoundedCornerShape(12.dp),
                content = PrintShiftReportLabel.content,
            )
            // Only opens the close dialog; closing itself happens through whatever that action
            // does.
            Button(
                onClick = actions::onCloseShiftDialog,
                modifier = Modifier.weight(1f).height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PosColors.Crimson, contentColor = Color.White),
                content = CloseShiftButtonLabel.content,
            )
        }
    }
}

/**
 * One label on the left and one value on the right; SpaceBetween pushes them to opposite edges
 * with no fixed gap, so long labels can touch long values.
 */
@Composable
private fun ShiftFigureRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = PosColors.TextMuted, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = PosColors.TextPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * The caller passes the modifier because weight is only available inside the caller's RowScope;
 * this composable itself adds no size.
 */
@Composable
private fun ShiftDrawerTotal(label: String, value: String, accent: Color, modifier: Modifier) {
    Surface(modifier = modifier, shape = RoundedCornerShape(12.dp), color = PosColors.SteamedMilk) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(label, color = PosColors.TextMuted, style = MaterialTheme.typography.labelSmall)
            Text(value, color = accent, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        }
    }
}

/**
 * One drawer entry: direction badge, description with recipient, account and time, the amount,
 * and the void button while the entry is not voided yet.
 */
@Composable
private fun ShiftDrawerLedgerRow(item: DrawerExpenseItem, actions: PosUiActions) {
    // Exact, case-sensitive comparison: only the value "in" counts as incoming. "IN", "out" or any
    // other value is drawn as an expense, with the red badge and a minus sign.
    val isIn = item.direction == "in"
    // Any status starting with "void" in any letter case counts as voided, so both "void" and
    // "VOIDED" strike the amount through and hide the void button, while "cancelled" does not.
    val isVoid = item.status.startsWith("void", ignoreCase = true)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = PosColors.PureWhite,
        border = BorderStroke(1.dp, PosColors.WarmBorder),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Badge colour follows direction only. Voiding changes the amount's colour and
            // decoration, not the badge.
            Surface(shape = RoundedCornerShape(999.dp), color = if (isIn) PosColors.JadeSoft else PosColors.CrimsonSoft) {
                // A new DirectionLabelContent is created on every recomposition of the row; it is
                // not remembered.
                DirectionLabelContent(isIn).Content()
            }
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    item.description,
                    color = PosColors.TextPrimary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Null parts are dropped and the rest are joined with bullets. The recipient is
                // also dropped when blank or "-". For example, recipient "-", account
                // "Operasional", no creation time and creator "kasir1" give "Operasional •
                // kasir1". With every part dropped the text is empty, but it still takes a line.
                Text(
                    listOfNotNull(
                        item.recipientName.takeIf { it.isNotBlank() && it != "-" },
                        item.coaName,
                        item.createdAt?.let { formatPosDateTimeWithoutSeconds(it) },
                        item.createdBy,
                    ).joinToString(" • "),
                    color = PosColors.TextMuted,
                    style = MaterialTheme.typography.labelSmall,
                )
                // A voided entry with no reason shows just "Dibatalkan"; with reason "salah input"
                // it shows "Dibatalkan: salah input".
                if (isVoid) {
                    Text(
                        "Dibatalkan" + (item.voidReason?.let { ": $it" } ?: ""),
                        color = PosColors.Crimson,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            // Colour is picked in order: a voided entry is grey whatever its direction, otherwise
            // green for in and red for out. The sign still follows direction, so a voided expense
            // reads "− Rp …" struck through.
            Text(
                "${if (isIn) "+" else "−"} ${PosUiKit.formatRupiah(item.amount)}",
                color = if (isVoid) PosColors.TextSubtle else if (isIn) PosColors.JadeGreen else PosColors.Crimson,
                fontWeight = FontWeight.Bold,
                textDecoration = if (isVoid) TextDecoration.LineThrough else null,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The void button appears only on entries that are not voided, and it passes the whole
            // entry to the action, not just its id.
            if (!isVoid) {
                OutlinedButton(
                    onClick = { actions.onVoidDrawerExpense(item) },
                    modifier = Modifier.height(36.dp),
                    shape = RoundedCornerShape(10.dp),
                ) {
                    Text("Batalkan", fontSize = 12.sp, color = PosColors.Crimson)
                }
            }
        }
    }
}
