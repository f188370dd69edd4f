/*
 * Renders a packaging stock adjustment form for one cash session and passes what the user entered
 * to a submit callback. All form state lives in MutableState and SnapshotStateMap objects supplied
 * by the caller, so the composable reads and writes them directly and Compose redraws whenever
 * they change. Values flow from the type toggle, the per-item quantity fields, the reason row and
 * the note field into those states. The save button then reads them all at once, keeps only
 * positive numeric quantities, and hands the type, reason, trimmed note and an item-id-to-quantity
 * map to PosUiActions.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.CallMade
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosCashSession
import id.norvavan.printerservice.PosPackagingItem

/**
 * Holds no state of its own. Each mutable input is owned by the caller, so typed values survive as
 * long as the caller keeps the same state objects. They are lost if the caller creates a new
 * PackagingComposeTabContent with fresh ones. `items` and `reasons` are read-only lists that drive
 * what is drawn, and `holder` is only read for its loading flag.
 */
internal class PackagingComposeTabContent(
    private val session: PosCashSession,
    private val noteText: MutableState<String>,
    private val items: List<PosPackagingItem>,
    private val holder: PosUiStateHolder,
    private val actions: PosUiActions,
    private val adjType: MutableState<String>,
    private val selectedReason: MutableState<String>,
    private val qtyInputs: SnapshotStateMap<Int, String>,
    private val reasons: List<String>,
) {
    /**
     * The operator form lets a caller draw the tab with `content()`. It has to be called from a
     * composable scope, because it emits UI and reads snapshot state.
     */
    @Composable
    operator fun invoke() {

                    Column(
                        modifier = Modifier.padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // The title shows session.sessionNumber, so the user can see which cash
                        // session the adjustment will be booked against.
                        Text(
                            "Form Adjustment (${session.sessionNumber})",
                            color = PosColors.textPrimary,
                            style = MaterialTheme.typography.titleMedium,
                        )

                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                "TIPE",
                                color = PosColors.textMuted,
                                style = MaterialTheme.typography.labelSmall,
                            )
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // The two literal strings "in" and "out" are both the toggle keys
                                // and the values written to adjType and later submitted. Changing
                                // either one changes what onSubmitPackagingAdjustment receives. If
                                // adjType holds neither string, both buttons draw as inactive.
                                listOf("in", "out").forEach { type ->
                                    val active = adjType.value == type
                                    // weight(1f) on each of the two surfaces splits the row width
                                    // equally between them.
                                    Surface(
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(42.dp)
                                            .clickable {
                                                // Tapping writes the type into shared state instead
                                                // of local state. This recomposes the whole form, so
                                                // the other button loses its active colors at once.
                                                adjType.value = type
                                            },
                                        shape = RoundedCornerShape(10.dp),
                                        color = if (active) {
                                            // Colors depend on two things. The active button turns
                                            // jade for "in" and crimson for "out", while the
                                            // inactive one stays neutral. The same rule repeats
                                            // for the border, the icon tint and the label.
                                            if (type == "in") PosColors.jadeSoft else PosColors.crimsonSoft
                                        } else {
                                            PosColors.steamedMilk
                                        },
                                        border = BorderStroke(
                                            1.dp,
                                            if (active) {
                                                if (type == "in") PosColors.jadeGreen else PosColors.crimson
                                            } else {
                                                PosColors.warmBorder
                                            },
                                        ),
                                    ) {
                                        Row(
                                            modifier = Modifier.fillMaxSize(),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.Center,
                                        ) {
                                            // contentDescription is null because the text label
                                            // next to the icon already names the direction.
                                            Icon(
                                                imageVector = if (type == "in") Icons.AutoMirrored.Filled.CallReceived else Icons.AutoMirrored.Filled.CallMade,
                                                contentDescription = null,
                                                tint = if (active) {
                                                    if (type == "in") PosColors.jadeGreen else PosColors.crimson
                                                } else {
                                                    PosColors.textMuted
                                                },
                                                modifier = Modifier.size(16.dp),
                                            )
                                            Spacer(modifier = Modifier.width(6.dp))
                                            Text(
                                                if (type == "in") "Masuk" else "Keluar",
                                                color = if (active) {
                                                    if (type == "in") PosColors.jadeGreen else PosColors.crimson
                                                } else {
                                                    PosColors.textPrimary
                                                },
                                                style = MaterialTheme.typography.bodyMedium,
                                                fontWeight = FontWeight.SemiBold,
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                "ITEM & JUMLAH (isi yang perlu saja)",
                                color = PosColors.textMuted,
                                style = MaterialTheme.typography.labelSmall,
                            )
                            // With an empty item list, a message replaces the quantity rows. The
                            // save button further down is also disabled in this case, so nothing
                            // can be submitted.
                            if (items.isEmpty()) {
                                Text(
                                    "Belum ada master item packaging aktif.",
                                    color = PosColors.textMuted,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            } else {
                                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                    // One row per item, keyed into qtyInputs by item.id. A missing
                                    // key shows as an empty field with the "0" placeholder.
                                    items.forEach { item ->
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            verticalAlignment = Alignment.CenterVertically,
                                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                                        ) {
                                            Column(modifier = Modifier.weight(1f)) {
                                                Text(
                                                    item.name,
                                                    color = PosColors.textPrimary,
                                                    style = MaterialTheme.typography.bodyMedium,
                                                    fontWeight = FontWeight.Medium,
                                                )
                                                Text(
                                                    item.unit,
                                                    color = PosColors.textMuted,
                                                    style = MaterialTheme.typography.labelSmall,
                                                )
                                            }
                                            // The filter strips every character except digits and
                                            // '.', not just a fixed pattern. So "-5" becomes "5"
                                            // and "1,5" becomes "15", while "1.2.3" is kept as
                                            // typed and is only dropped later, when it fails to
                                            // parse at submit. The number keyboard only suggests
                                            // digits, so this filter is what actually limits the
                                            // stored text.
                                            OutlinedTextField(
                                                value = qtyInputs[item.id].orEmpty(),
                                                onValueChange = { next ->
                                                    // Keep only digits and the decimal point
                                                    qtyInputs[item.id] = next.filter { ch -> ch.isDigit() || ch == '.' }
                                                },
                                                modifier = Modifier.width(110.dp),
                                                placeholder = { Text("0", style = MaterialTheme.typography.bodyMedium) },
                                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                                singleLine = true,
                                                shape = RoundedCornerShape(10.dp),
                                                colors = OutlinedTextFieldDefaults.colors(
                                                    focusedContainerColor = PosColors.pureWhite,
                                                    unfocusedContainerColor = PosColors.steamedMilk,
                                                ),
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                "ALASAN",
                                color = PosColors.textMuted,
                                style = MaterialTheme.typography.labelSmall,
                            )
                            // The reason chips are built by index. Each cell gets the full reasons
                            // list, the shared selectedReason state and its position i, so chip
                            // selection goes through the same state object that the submit reads.
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                items(
                                    count = reasons.size,
                                    contentType = reasons.itemContentTypeFunction(nullContentType),
                                ) { i -> PackagingReasonItemContent(reasons, selectedReason).Content(this, i) }
                            }
                        }

                        // The note is stored exactly as typed, including surrounding whitespace,
                        // and is only trimmed when submitted. maxLines = 3 limits the field's
                        // visible height, not how much text it holds.
                        OutlinedTextField(
                            value = noteText.value,
                            onValueChange = { input: String ->
                                noteText.value = input
                            },
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Catatan", style = MaterialTheme.typography.bodyMedium) },
                            placeholder = { Text("Detail pergerakan stok.", style = MaterialTheme.typography.bodyMedium) },
                            singleLine = false,
                            maxLines = 3,
                            shape = RoundedCornerShape(10.dp),
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = PosColors.pureWhite,
                                unfocusedContainerColor = PosColors.steamedMilk,
                            ),
                        )

                        // Entries are built from every key in qtyInputs, not from `items`. Any id
                        // with a stored string is therefore considered, including ids of items
                        // that are no longer in the list. The button is enabled only when items
                        // exist and holder.packagingAdjustmentsLoading is false, so a second tap
                        // while a save is running is ignored.
                        Button(
                            onClick = {
                                // Only positive, parseable quantities are submitted
                                val entries = qtyInputs
                                    .mapNotNull { (itemId, qtyRaw) ->
                                        val qty = qtyRaw.trim().toDoubleOrNull() ?: return@mapNotNull null
                                        if (qty <= 0) return@mapNotNull null
                                        // Pairs are collected and turned into a map keyed by item
                                        // id. Each id appears only once in qtyInputs, so no entry
                                        // is overwritten during toMap.
                                        itemId to qty
                                    }
                                    .toMap()
                                actions.onSubmitPackagingAdjustment(
                                    adjType.value,
                                    selectedReason.value,
                                    noteText.value.trim(),
                                    entries,
                                )
                            },
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            enabled = items.isNotEmpty() && !holder.packagingAdjustmentsLoading,
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = PosColors.deepEspresso,
                                contentColor = PosColors.goldCream,
                            ),
                        ) {
                            // The button label is the only content of the button. It takes the
                            // goldCream content color from ButtonDefaults.buttonColors above.
                            Text("Simpan Adjustment", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
                        }

                    }
    }
}
