/*
 * Draws a fixed-height, bold-labelled button for a lazy list item. Pressing it asks the actions to
 * print the thermal recap. The click handler is a PrintThermalRecapAction that wraps the same
 * actions object.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class PrintRecapButton(private val actions: PosUiActions) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The handler is remembered and keyed on actions, so recompositions reuse it. A fresh
        // handler is built only when a different actions object arrives.
        Button(
            onClick = remember(actions) { PrintThermalRecapAction(actions) },
            colors = ButtonDefaults.buttonColors(
                containerColor = PosColors.deepEspresso,
                contentColor = PosColors.goldCream
            ),
            shape = RoundedCornerShape(10.dp),
            modifier = Modifier.height(46.dp)
        ) { Text("Cetak Recap Thermal", fontWeight = FontWeight.Bold) }
    }
}
