/*
 * Builds the full-screen close-shift dialog in Compose and the small layout helpers it uses. The
 * main composable holds text states for the drawer count, the retained balance and the notes, plus
 * a map of packaging counts keyed by item id. From these it derives the difference, the deposit
 * and whether closing is allowed. The panes and buttons all receive the same states and the
 * handleConfirmClose lambda. When validation passes, a second AlertDialog asks for confirmation
 * and hands the states to CloseShiftComposeDialogSubmit.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.CloseShiftContextData
import id.norvavan.printerservice.PosUiKit
import kotlin.math.abs
import kotlin.math.roundToLong

/**
 * The text states are keyed on session.id, so loading another session reseeds them. The detail
 * toggles, error and confirm flags have no keys and keep their values.
 */
@Composable
fun CloseShiftComposeDialog(
    data: CloseShiftContextData,
    actions: PosUiActions,
) {
    val session = data.session
    // Any pending clock-out or open bill forces canClose to false whatever the amounts are.
    val hasPending = data.pendingClockOuts.isNotEmpty() || data.pendingOpenBills.isNotEmpty()
    val actualDigits = remember(session.id, session.expectedBalance) {
        // Seeds the count with the expected balance rounded to a whole number and clamped at zero,
        // e.g. 150000.6 becomes "150001" and -500 becomes "0".
        mutableStateOf(session.expectedBalance.roundToLong().coerceAtLeast(0L).toString())
    }
    val retainedDigits = remember(session.id, session.openingBalance) {
        mutableStateOf(session.openingBalance.roundToLong().coerceAtLeast(0L).toString())
    }
    // Notes are keyed only on session.id, so they survive balance changes but reset for a new
    // session.
    val notesState = remember(session.id) { mutableStateOf("") }
    val showCashInDetails = remember { mutableStateOf(false) }
    val showExpenseDetails = remember { mutableStateOf(false) }
    val errorState = remember { mutableStateOf<String?>(null) }
    val showFinalConfirm = remember { mutableStateOf(false) }

    // Physical count per packaging item, keyed by item id
    val physicalCounts = remember(session.id, data.packagingRows) {
        // Rebuilt whenever the session or the rows list changes, which discards counts already
        // typed. If item ids repeat, the later row's default wins.
        mutableStateMapOf<Int, String>().apply {
            data.packagingRows.forEach { row -> put(row.itemId, PosUiKit.formatQty(row.defaultPhysical)) }
        }
    }

    // Empty or non-numeric text reads as 0.0. The emptiness checks below use the raw string, so an
    // empty field still blocks closing.
    val actualAmount = actualDigits.value.toDoubleOrNull() ?: 0.0
    val retainedBalance = retainedDigits.value.toDoubleOrNull() ?: 0.0
    // The difference is signed. Expected 100000 with a count of 95000 gives -5000, a shortfall.
    val difference = actualAmount - session.expectedBalance
    // This only applies with the drawer enabled and a count entered. For example, count 200000
    // with retained 250000 is invalid.
    val invalidRetained = data.drawerEnabled && actualDigits.value.isNotEmpty() && retainedBalance > actualAmount
    // Count 500000 with retained 200000 gives a deposit of 300000. The deposit is 0 when the
    // drawer is off, the count is empty, or the retained amount is invalid.
    val depositAmount = if (data.drawerEnabled && actualDigits.value.isNotEmpty() && !invalidRetained) {
        (actualAmount - retainedBalance).coerceAtLeast(0.0)
    } else {
        0.0
    }
    val canClose = !hasPending && actualDigits.value.isNotEmpty() && !invalidRetained

    // Checks run in order and only the first failure is reported. A tolerance of 0 skips the
    // difference check. With tolerance 10000, a difference of -15000 and whitespace-only notes,
    // the user is asked for notes.
    val handleConfirmClose = {
        if (actualDigits.value.isEmpty()) {
            errorState.value = "Hitung Fisik wajib diisi."
        } else if (invalidRetained) {
            errorState.value = "Modal disisakan melebihi uang fisik (${PosUiKit.formatRupiah(actualAmount)})."
        } else if (data.differenceTolerance > 0.0 && abs(difference) > data.differenceTolerance && notesState.value.trim().isEmpty()) {
            errorState.value = "Selisih ${PosUiKit.formatRupiah(abs(difference))} melebihi batas toleransi ${PosUiKit.formatRupiah(data.differenceTolerance)}. Isi catatan penjelasan terlebih dahulu."
        } else {
            // Passing validation only opens the confirmation dialog; nothing is submitted here.
            showFinalConfirm.value = true
        }
    }

    // The dimmed backdrop has an empty click handler, so taps on it are consumed instead of
    // reaching the screen behind.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.68f))
            .clickable(enabled = true) {}
            .padding(horizontal = 12.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .widthIn(max = 960.dp),
            shape = RoundedCornerShape(18.dp),
            color = PosColors.warmLatteCanvas,
            shadowElevation = 14.dp
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                // Title bar: session line, Print Shift, Tutup Shift and the close icon.
                Surface(color = PosColors.deepEspresso) {
                    CloseShiftTitleBar(actions, session, handleConfirmClose, canClose)
                }
                // Pending clock-outs and open bills block closing (canClose stays false).
                if (data.pendingClockOuts.isNotEmpty()) {
                    CloseShiftBlockedPanel { CloseShiftBlockedByClockOutContent(data, actions) }
                }
                if (data.pendingOpenBills.isNotEmpty()) {
                    CloseShiftBlockedPanel { CloseShiftBlockedByOpenBillsContent(data, actions) }
                }
                // Two panes over the same states: the shift breakdown with the drawer count, and
                // the reconciliation with the packaging count.
                Row(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
                        CloseShiftBreakdownPane(actions, session, handleConfirmClose, canClose, data, actualDigits, difference, retainedDigits, invalidRetained, actualAmount, notesState, showCashInDetails, showExpenseDetails, errorState, depositAmount, physicalCounts)
                    }
                    // The right pane scrolls as one column, holding the reconciliation and, when
                    // present, the packaging section.
                    Column(modifier = Modifier.weight(1f).fillMaxHeight().verticalScroll(rememberScrollState())) {
                        CloseShiftContent(session, data, actualDigits, difference, retainedDigits, invalidRetained, actualAmount, notesState, showCashInDetails, showExpenseDetails, errorState, depositAmount, actions, handleConfirmClose, canClose)
                        // The packaging section appears if there are packaging rows, any dimsum
                        // pieces sold, or unmapped products.
                        if (data.packagingRows.isNotEmpty() || data.dimsumPiecesSold > 0 || data.unmappedProducts.isNotEmpty()) {
                            CloseShiftPackagingContent(data, physicalCounts)
                        }
                    }
                }
                // The last validation message stays below the panes until a later check replaces
                // it.
                errorState.value?.let { CloseShiftErrorContent(it) }
                CloseShiftButtonRow(actions, handleConfirmClose, canClose)
            }
        }
    }

    if (showFinalConfirm.value) {
        // Dismissing by tapping outside or by pressing Batal only hides this confirmation; the
        // entered values remain.
        AlertDialog(
            onDismissRequest = { showFinalConfirm.value = false },
            confirmButton = { CloseShiftComposeDialogSubmit(data, physicalCounts, actions, session, actualAmount, retainedBalance, notesState, showFinalConfirm)() },
            dismissButton = {
                TextButton(onClick = { showFinalConfirm.value = false }) {
                    Text("Batal")
                }
            },
            title = { Text("Konfirmasi Tutup Kasir") },
            text = {
                val confirmMsg = StringBuilder("Apakah Anda yakin perhitungan kas sudah benar?\n")
                if (data.drawerEnabled) {
                    confirmMsg.append("\nSetoran: ${PosUiKit.formatRupiah(depositAmount)}")
                    confirmMsg.append("\nModal Disisakan: ${PosUiKit.formatRupiah(retainedBalance)}\n")
                }
                confirmMsg.append("\nSetelah ditutup, shift ini tidak dapat diubah lagi.")
                Text(text = confirmMsg.toString())
            }
        )
    }
}

/**
 * Amber bordered card used for each blocking notice above the panes.
 */
@Composable
private fun CloseShiftBlockedPanel(content: @Composable () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp),
        shape = RoundedCornerShape(12.dp),
        color = PosColors.amberSoft,
        border = BorderStroke(1.dp, PosColors.amber),
        content = content
    )
}

/**
 * Label on the left in muted text, value right-aligned in bold with the given accent colour.
 */
@Composable
private fun CloseShiftFlowRow(label: String, value: String, accent: Color) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = PosColors.textMuted, style = MaterialTheme.typography.bodyMedium)
        Text(
            value,
            color = accent,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
