/*
 * Renders the body of the close-shift reconciliation dialog as a Compose column. It shows the cash
 * flows already recorded on the session and the expected balance, then collects the counted cash,
 * the cash left in the drawer and a note. The caller owns all state: every text field writes into
 * a MutableState holder passed in and clears validationError on each edit. Derived values such as
 * difference, actualAmount, depositAmount, retainedExceedsActual and canSubmitClose arrive
 * precomputed, so they only change when the caller recomputes them on recomposition. Drawer rows
 * and the retained/deposit section appear only when data.drawerEnabled is true, and the two
 * buttons delegate to attemptCloseShift and actions.onDismissCloseShiftModal.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.CloseShiftContextData
import id.norvavan.printerservice.PosCashSession
import id.norvavan.printerservice.PosUiKit
import kotlin.math.abs

/**
 * Isi body dialog Tutup Shift: ringkasan arus kas + input uang fisik aktual, disertai
 * hitung selisih, ↳ modal ditinggal, catatan, validasi, dan tombol aksi.
 */
@Composable
internal fun CloseShiftContent(
    session: PosCashSession,
    data: CloseShiftContextData,
    actualDigits: MutableState<String>,
    difference: Double,
    retainedDigits: MutableState<String>,
    retainedExceedsActual: Boolean,
    actualAmount: Double,
    notesText: MutableState<String>,
    showCashInDetails: MutableState<Boolean>,
    showExpenseDetails: MutableState<Boolean>,
    validationError: MutableState<String?>,
    depositAmount: Double,
    actions: PosUiActions,
    attemptCloseShift: () -> Unit,
    canSubmitClose: Boolean,
) {
    // One vertical stack with 10.dp gaps, so rows that are conditionally left out simply collapse
    // without leaving empty space.
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = "Rekonsiliasi Kas",
            color = PosColors.TextPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )

        // Ringkasan arus kas yang sudah tercatat di sistem; nominal aktual tetap dihitung manual kasir.
        CloseShiftFlowRow(
            label = "Modal awal",
            value = PosUiKit.formatRupiah(session.openingBalance),
            valueColor = PosColors.TextPrimary,
        )
        // Cash receipts always show with a leading "+", whether or not the drawer is enabled,
        // because they add to the expected balance shown further down.
        CloseShiftFlowRow(
            label = "Penerimaan tunai",
            value = "+ ${PosUiKit.formatRupiah(session.totalCash)}",
            valueColor = PosColors.JadeGreen,
        )
        // The cash-in block needs both drawer support and a positive session.totalCashIn. With a
        // zero total the whole block, its details included, stays hidden even if showCashInDetails
        // is true.
        if (data.drawerEnabled && session.totalCashIn > 0) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Kas masuk / modal tambahan",
                        color = PosColors.TextMuted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The "rincian"/"tutup" toggle appears only when there are entries to list.
                    // Tapping it flips the caller-owned boolean, so the open or closed state lasts
                    // as long as the caller keeps that holder.
                    if (data.drawerCashIns.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = if (showCashInDetails.value) "tutup" else "rincian",
                            color = PosColors.Caramel,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier.clickable { showCashInDetails.value = !showCashInDetails.value },
                        )
                    }
                }
                // The header amount comes from session.totalCashIn, not from summing
                // data.drawerCashIns. The two come from separate sources and are shown side by
                // side without any check that they agree.
                Text(
                    text = "+ ${PosUiKit.formatRupiah(session.totalCashIn)}",
                    color = PosColors.JadeGreen,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Both the flag and a non-empty list are required. A flag left true over an empty list
            // therefore renders nothing rather than an empty card.
            if (showCashInDetails.value && data.drawerCashIns.isNotEmpty()) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = PosColors.SteamedMilk,
                ) {
                    Column(
                        modifier = Modifier.padding(10.dp),
                        verticalArrangement = Arrangement.spacedBy(5.dp),
                    ) {
                        // Entries render in list order, one description/amount row each, with no
                        // keys; the list is only read here.
                        data.drawerCashIns.forEach { entry ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // weight(1f) together with maxLines = 1 gives the description all
                                // remaining width and cuts it to one line, so a long description
                                // never pushes the amount off the right edge.
                                Text(
                                    text = entry.description,
                                    color = PosColors.TextPrimary,
                                    style = MaterialTheme.typography.labelSmall,
                                    fontWeight = FontWeight.Medium,
                                    maxLines = 1,
                                    modifier = Modifier.weight(1f),
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(
                                    text = "+ ${PosUiKit.formatRupiah(entry.amount)}",
                                    color = PosColors.JadeGreen,
                                    style = MaterialTheme.typography.labelSmall,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                    }
                }
            }
        }
        // Unlike the cash-in row, the expense row is shown whenever the drawer is enabled, even
        // when session.totalCashExpense is zero.
        if (data.drawerEnabled) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Pengeluaran tunai",
                        color = PosColors.TextMuted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Same toggle pattern as cash-in, but backed by its own holder, so the two
                    // detail panels open and close independently.
                    if (data.drawerExpenses.isNotEmpty()) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = if (showExpenseDetails.value) "tutup" else "rincian",
                            color = PosColors.Caramel,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier.clickable { showExpenseDetails.value = !showExpenseDetails.value },
                        )
                    }
                }
                // Expenses use the "−" minus character and red, the same as the negative case of
                // the difference card, so every outflow reads alike.
                Text(
                    text = "− ${PosUiKit.formatRupiah(session.totalCashExpense)}",
                    color = PosColors.Crimson,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Needs both the toggle and at least one expense entry, mirroring the cash-in details.
            if (showExpenseDetails.value && data.drawerExpenses.isNotEmpty()) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = PosColors.SteamedMilk,
                ) {
                    Column(
                        modifier = Modifier.padding(10.dp),
                        verticalArrangement = Arrangement.spacedBy(5.dp),
                    ) {
                        // Each expense row uses the same weighted, single-line layout as the
                        // cash-in rows, with a minus prefix instead of plus.
                        data.drawerExpenses.forEach { entry ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = entry.description,
                                    color = PosColors.TextPrimary,
                                    style = MaterialTheme.typography.labelSmall,
                                    fontWeight = FontWeight.Medium,
                                    maxLines = 1,
                                    modifier = Modifier.weight(1f),
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(
                                    text = "− ${PosUiKit.formatRupiah(entry.amount)}",
                                    color = PosColors.Crimson,
                                    style = MaterialTheme.typography.labelSmall,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                    }
                }
            }
        }
        // Dark card for the system's expected balance. The value is session.expectedBalance as
        // given; nothing in this file derives it from the rows above.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = PosColors.DeepEspresso,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column {
                    Text(
                        text = "Seharusnya",
                        color = Color.White.copy(alpha = 0.68f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                    Text(
                        text = "Saldo sistem",
                        color = Color.White.copy(alpha = 0.52f),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                Text(
                    text = PosUiKit.formatRupiah(session.expectedBalance),
                    color = PosColors.CaramelSoft,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )
            }
        }

        // Input keeps only digits, so pasting "1.250.000" stores "1250000". Grouping is added for
        // display by RupiahVisualTransformation, so the stored string stays raw digits for the
        // caller to parse. Each edit also clears validationError so a stale message disappears.
        OutlinedTextField(
            value = actualDigits.value,
            onValueChange = {
                actualDigits.value = it.filter(Char::isDigit)
                validationError.value = null
            },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            prefix = { Text("Rp ", color = PosColors.TextMuted) },
            visualTransformation = RupiahVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            label = { Text("Uang fisik aktual hari ini") },
            placeholder = { Text("0", color = PosColors.TextMuted) },
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = PosColors.PureWhite,
                unfocusedContainerColor = PosColors.SteamedMilk,
            ),
        )
        Text(
            text = "Hitung manual uang tunai di laci dan masukkan nominalnya di sini.",
            color = PosColors.TextMuted,
            style = MaterialTheme.typography.labelSmall,
        )

        // Selisih fisik vs sistem; tanda positif/negatif ditulis eksplisit.
        if (actualDigits.value.isNotEmpty()) {
            // The card stays hidden until something is typed. After that, the branch follows the
            // sign of difference: 25000 gives green "+" with formatRupiah(25000), −25000 gives red
            // "−" with formatRupiah(25000), and exactly 0.0 gives the neutral "match" text. abs()
            // keeps the sign from being printed twice, and the five values are destructured by
            // position.
            val (background, border, textColor, amountText, helperText) = when {
                difference > 0 -> Tuple5(
                    PosColors.JadeSoft,
                    PosColors.JadeGreen,
                    Color(0xFF065F46),
                    "+ ${PosUiKit.formatRupiah(abs(difference))}",
                    "Uang fisik LEBIH dari saldo seharusnya.",
                )
                difference < 0 -> Tuple5(
                    PosColors.CrimsonSoft,
                    PosColors.Crimson,
                    Color(0xFF991B1B),
                    "− ${PosUiKit.formatRupiah(abs(difference))}",
                    "Uang fisik KURANG dari saldo seharusnya.",
                )
                else -> Tuple5(
                    PosColors.SteamedMilk,
                    PosColors.WarmBorder,
                    PosColors.TextPrimary,
                    PosUiKit.formatRupiah(0.0),
                    "Kas cocok dengan saldo seharusnya.",
                )
            }
            // The surface takes its fill and 1.dp border from the branch chosen above, so the
            // colour follows the sign of the difference.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = background,
                border = BorderStroke(1.dp, border),
            ) {
                Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                    // The "Selisih" label takes the remaining width via weight(1f), pushing the
                    // signed amount to the right edge.
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = "Selisih",
                            color = PosColors.TextPrimary,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f),
                        )
                        Text(text = amountText, color = textColor, fontWeight = FontWeight.Bold)
                    }
                    Text(
                        text = helperText,
                        color = PosColors.TextMuted,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }

        // ↳ baris "modal ditinggal" di bawah kartu selisih, hanya untuk bisnis yang mengaktifkan laci.
        // Kalau modal ditinggal melebihi uang fisik, tampilkan peringatan.
        if (data.drawerEnabled) {
            // The retained-cash field uses the same digit-only filtering and error clearing as the
            // actual-cash field, but has no placeholder.
            OutlinedTextField(
                value = retainedDigits.value,
                onValueChange = {
                    retainedDigits.value = it.filter(Char::isDigit)
                    validationError.value = null
                },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                prefix = { Text("Rp ", color = PosColors.TextMuted) },
                visualTransformation = RupiahVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                label = { Text("Modal ditinggal di laci untuk shift berikutnya") },
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = PosColors.PureWhite,
                    unfocusedContainerColor = PosColors.SteamedMilk,
                ),
            )
            Text(
                text = "Uang yang ditinggal di laci. Menjadi modal awal shift berikutnya. Default mengikuti modal awal hari ini — ubah kalau perlu.",
                color = PosColors.TextMuted,
                style = MaterialTheme.typography.labelSmall,
            )
            // This only shows a warning; it does not disable submission here. Whether the button
            // is active depends solely on canSubmitClose from the caller.
            if (retainedExceedsActual) {
                // Quotes the counted amount as the caller parsed it (actualAmount), not the raw
                // digit string, so the user sees the limit being exceeded.
                Text(
                    text = "Modal disisakan melebihi uang fisik (${PosUiKit.formatRupiah(actualAmount)}).",
                    color = PosColors.Crimson,
                    style = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // Kartu "akan disetor" (aktual − ditinggal) cuma bermakna untuk bisnis dengan laci.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = PosColors.JadeSoft,
                border = BorderStroke(1.5.dp, PosColors.JadeGreen),
            ) {
                // Deposit card; the "actual − retained" line is only a label, since depositAmount
                // arrives already computed and is shown as is.
                Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Akan disetor ke kasir pusat", color = PosColors.JadeGreen, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.SemiBold)
                            Text("aktual − modal ditinggal", color = PosColors.GhostCream, style = MaterialTheme.typography.labelSmall)
                        }
                        // Shown at titleLarge to match the expected-balance figure, so the two
                        // main reconciliation numbers stand out.
                        Text(
                            text = PosUiKit.formatRupiah(depositAmount),
                            color = PosColors.JadeGreen,
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }

        // Notes accept any text, up to three visible lines and not single-line. Edits also clear
        // validationError, so every input on the form dismisses a pending error.
        OutlinedTextField(
            value = notesText.value,
            onValueChange = { notesText.value = it; validationError.value = null },
            modifier = Modifier.fillMaxWidth(),
            maxLines = 3,
            label = { Text("Catatan tutup kasir") },
            placeholder = {
                Text(
                    text = "Wajib bila ada selisih besar, retur shift, atau masalah pembayaran. Catatan ini ikut struk rekonsiliasi.",
                    color = PosColors.TextMuted,
                )
            },
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = PosColors.PureWhite,
                unfocusedContainerColor = PosColors.SteamedMilk,
            ),
        )
        // The error box renders only while validationError is non-null. Since each onValueChange
        // above sets it to null, it vanishes on the user's next edit.
        validationError.value?.let { error ->
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = PosColors.CrimsonSoft,
                border = BorderStroke(1.dp, PosColors.Crimson),
            ) {
                Text(
                    text = error,
                    color = PosColors.Crimson,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(12.dp),
                )
            }
        }

        // Weights 1f and 2f make the submit button twice as wide as cancel, with both at a fixed
        // 46.dp height.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Cancelling calls onDismissCloseShiftModal and does not touch the entered amounts here.
            OutlinedButton(
                onClick = { actions.onDismissCloseShiftModal() },
                modifier = Modifier.weight(1f).height(46.dp),
                shape = RoundedCornerShape(12.dp),
            ) { Text("Batal") }
            // attemptCloseShift is passed straight through; while canSubmitClose is false the
            // button is disabled and taps are ignored.
            Button(
                onClick = attemptCloseShift,
                enabled = canSubmitClose,
                modifier = Modifier.weight(2f).height(46.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = PosColors.Crimson,
                    contentColor = Color.White,
                ),
            ) {
                Text("Selesaikan Tutup Shift", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Shared label/value row for the plain summary lines: muted label on the left, bold value in the
 * given colour on the right. The value arrives already formatted, so callers add any "+" prefix
 * themselves, as the cash receipts row does.
 */
@Composable
private fun CloseShiftFlowRow(label: String, value: String, valueColor: Color) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = PosColors.TextMuted, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = valueColor, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
    }
}
