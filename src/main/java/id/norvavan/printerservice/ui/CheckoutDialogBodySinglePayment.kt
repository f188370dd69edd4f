/*
 * Shows the chosen non-cash method's name, a fixed note that the amount equals the bill, and a
 * free-text reference field bound to refNumber. No amount is entered in this panel.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosPaymentMethod

/**
 * Non-cash single payment: the whole bill goes to the selected method, with a reference number.
 */
@Composable
internal fun CheckoutDialogBodySinglePayment(
    selectedMethod: PosPaymentMethod,
    refNumber: MutableState<String>,
) {
    Column(modifier = Modifier.padding(12.dp)) {
        Text(
            "Pembayaran ${selectedMethod.name}",
            color = PosColors.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium,
        )
        Text(
            "Nominal sesuai total tagihan.",
            color = PosColors.textMuted,
            style = MaterialTheme.typography.labelSmall,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Text is stored exactly as typed, untrimmed and unchecked; an empty value is accepted,
        // and nothing in this panel requires a reference.
        OutlinedTextField(
            value = refNumber.value,
            onValueChange = { refNumber.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("No. Referensi") },
            singleLine = true,
            shape = RoundedCornerShape(10.dp),
        )
    }
}
