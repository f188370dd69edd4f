/*
 * Renders the split-payment part of a checkout: the remaining balance, an amount field with an add
 * button, a per-payment change or overpayment message, a reference field for non-cash methods, and
 * the list of added payments with delete links. Totals arrive as plain Doubles computed by the
 * caller, while the amount text, the reference text and the payment list are shared Compose state
 * that this class writes back to. Adding a payment appends a SplitLineDraft and prefills the field
 * with what is still owed. Deleting one recomputes that figure from grandTotal and the remaining
 * lines.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosPaymentMethod
import id.norvavan.printerservice.PosUiKit

import kotlin.math.max
import kotlin.math.roundToLong

/**
 * The Double parameters are fixed when the instance is built, so a new instance is needed for the
 * display to show updated totals.
 */
internal class CheckoutSplitPaymentSection(
    private val selectedMethod: PosPaymentMethod,
    private val canAddSplitPayment: Boolean,
    private val splitTendered: Double,
    private val splitApplied: Double,
    private val splitRemaining: Double,
    private val splitLines: SnapshotStateList<SplitLineDraft>,
    private val splitChange: Double,
    private val splitAmountDigits: MutableState<String>,
    private val splitRef: MutableState<String>,
    private val grandTotal: Double
) {
  @Composable
  operator fun invoke() {
    Column(modifier = Modifier.padding(12.dp)) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
      ) {
        Text(
          "Sisa Tagihan", color = PosColors.textMuted, style =
          MaterialTheme.typography.bodyMedium
        )

        // The 0.01 threshold treats tiny floating-point leftovers as settled. For example, a
        // remainder of 0.004 still shows in green.
        Text(
          PosUiKit.formatRupiah(splitRemaining), color = if (splitRemaining <= 0.01)
            PosColors.jadeGreen
          else
            PosColors.caramel,
          fontWeight = FontWeight.Bold,
          style = MaterialTheme.typography.titleMedium
        )
      }

      Spacer(modifier = Modifier.height(8.dp))
      Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // remember keeps one transformation instance across recompositions. The state itself holds
        // only raw digits.
        val splitAmountVt = remember { RupiahVisualTransformation() }
        // Typing "00a125" keeps the digits "00125" and stores "125". An all-zero input such as
        // "000" is stored as "0", and input with no digits clears the field.
        OutlinedTextField(
          value = splitAmountDigits.value,
          onValueChange = { v ->
            // Digits only, at most 12, without leading zeros
            val d = v.filter { it.isDigit() }.take(12)
            splitAmountDigits.value = if (d.isEmpty()) "" else d.trimStart('0').ifEmpty { "0" }
          },
          modifier = Modifier.weight(1f),
          label = { Text(selectedMethod.name) },
          prefix = { Text("Rp") },
          visualTransformation = splitAmountVt,
          keyboardOptions =
            KeyboardOptions(keyboardType = KeyboardType.Number),
          singleLine = true,
          shape = RoundedCornerShape(10.dp)
        )

        // The new line records the applied amount and the tendered amount separately. Cash lines
        // always get an empty reference. splitRemaining still reflects the balance before this
        // line, so subtracting splitApplied gives the new balance. For example, 150000 remaining
        // with 100000 applied prefills "50000", and a fully covered bill leaves the field empty.
        Button(
          onClick = {
            splitLines.add(
              SplitLineDraft(
                method = selectedMethod,
                amount = splitApplied,
                tendered = splitTendered,
                ref = if (selectedMethod.isCash) "" else splitRef.value.trim()
              )
            )
            // Prefill the amount field with what is still owed
            val next = max(0.0, splitRemaining - splitApplied)
            splitAmountDigits.value = if (next > 0.0) next.roundToLong().toString() else ""
            splitRef.value = ""
          },
          modifier = Modifier.height(50.dp),
          enabled = canAddSplitPayment,
          shape = RoundedCornerShape(10.dp),
          colors = ButtonDefaults.buttonColors(containerColor = PosColors.caramel)
        ) { Text("Tambah") }
      }

      // Change is shown only for cash and only while adding is allowed. For example, 100000
      // tendered against 80000 applied shows 20000. Non-cash methods instead warn when the entered
      // amount exceeds the remaining balance.
      if (selectedMethod.isCash && canAddSplitPayment && (splitTendered > splitApplied)) {
        Text(
          text = "Kembalian untuk pembayaran ini: " +
            PosUiKit.formatRupiah(splitTendered - splitApplied),
          color = PosColors.jadeGreen,
          style = MaterialTheme.typography.bodyMedium
        )
      } else if (!selectedMethod.isCash && splitTendered > splitRemaining) {
        Text(text = "Nominal melebihi sisa tagihan.", color = PosColors.crimson)
      }

      // The reference field appears only for non-cash methods, which matches how the add button
      // drops the reference for cash.
      if (!selectedMethod.isCash) {
        Spacer(modifier = Modifier.height(6.dp))
        OutlinedTextField(
          value = splitRef.value,
          onValueChange = { splitRef.value = it },
          modifier = Modifier.fillMaxWidth(),
          label = { Text("Referensi") },
          singleLine = true,
          shape = RoundedCornerShape(10.dp)
        )
      }

      if (splitLines.isNotEmpty()) {
        Spacer(modifier = Modifier.height(8.dp))
        // Each row captures its own index i, which its delete link uses to remove that entry.
        splitLines.forEachIndexed { i, row ->
          Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
          ) {
            Text(
              "${row.method.name}: ${PosUiKit.formatRupiah(row.amount)}",
              modifier = Modifier.weight(1f),
              style = MaterialTheme.typography.bodyMedium
            )

            Text(
              "Hapus", modifier = Modifier.clickable {
                // The balance is rebuilt from grandTotal and the remaining lines rather than from
                // splitRemaining, which was fixed before this removal. For example, with a total
                // of 200000 and lines of 120000 and 50000, deleting the 50000 line leaves 120000
                // paid and prefills "80000".
                splitLines.removeAt(i)
                var paid = 0.0
                splitLines.forEach { paid += it.amount }
                val rem = max(0.0, grandTotal - paid)
                splitAmountDigits.value = if (rem > 0.0) rem.roundToLong().toString() else ""
              },
              color = PosColors.crimson,
              style = MaterialTheme.typography.labelSmall
            )
          }
        }

        // The total change line appears only when it is positive and at least one payment has been
        // added.
        if (splitChange > 0.0) {
          Text(
            text = "Total kembalian tunai: " + PosUiKit.formatRupiah(splitChange),
            color = PosColors.jadeGreen,
            style = MaterialTheme.typography.bodyMedium
          )
        }
      }
    }
  }
}
