/*
 * Builds a cashier numpad from four rows of three keys plus a bottom row with a clear key and an
 * exact-amount key. Each press goes to one of four callbacks. The private NumpadKey draws every
 * key as a button of equal height, and weights share each row's width. No amount is stored here,
 * so the caller owns all state.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * On-screen numpad of the checkout dialog. It only reports keys; the caller decides which amount
 * they change.
 */
@Composable
internal fun VirtualPosNumpad(
    onDigit: (String) -> Unit,
    onBackspace: () -> Unit,
    onClear: () -> Unit,
    onExact: () -> Unit,
    modifier: Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Key labels are also the values sent to onDigit, so "000" arrives as one three-character
        // string, not as three zero presses.
        listOf(
            listOf("1", "2", "3"),
            listOf("4", "5", "6"),
            listOf("7", "8", "9"),
            listOf("000", "0", "⌫"),
        ).forEach { keys ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The backspace glyph is the only grid label not passed to onDigit. Changing its
                // text means changing the equality check in onClick as well.
                keys.forEach { key ->
                    NumpadKey(
                        label = key,
                        modifier = Modifier.weight(1f),
                        onClick = { if (key == "⌫") onBackspace() else onDigit(key) },
                    )
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            NumpadKey(label = "C", modifier = Modifier.weight(1f), onClick = onClear)
            // A weight of 2 against 1 makes the exact-amount key twice as wide as clear, so the
            // row splits 2:1.
            NumpadKey(label = "Uang Pas", modifier = Modifier.weight(2f), onClick = onExact, isAccent = true)
        }
    }
}

@Composable
private fun NumpadKey(
    label: String,
    modifier: Modifier,
    onClick: () -> Unit,
    isAccent: Boolean = false,
) {
    // Accent keys get a caramel fill, white text and no border. Other keys are white with a 1 dp
    // warm border. Zero content padding leaves the full 48 dp height for the label.
    Button(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(10.dp),
        contentPadding = PaddingValues(0.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isAccent) PosColors.caramel else PosColors.pureWhite,
            contentColor = if (isAccent) Color.White else PosColors.textPrimary,
        ),
        border = if (isAccent) null else BorderStroke(1.dp, PosColors.warmBorder),
    ) {
        Text(text = label, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    }
}
