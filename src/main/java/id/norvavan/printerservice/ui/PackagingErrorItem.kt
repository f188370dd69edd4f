/*
 * Shows an error message as a full-width list item: the given text sits inside a rounded surface
 * with a soft crimson fill and a crimson border, padded by 12 dp.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class PackagingErrorItem(private val err: String) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = PosColors.crimsonSoft,
            border = BorderStroke(1.dp, PosColors.crimson)
        ) {
            // The text color is a fixed dark-red literal rather than a PosColors value, so it does
            // not change when the palette does.
            Text(
                text = err,
                modifier = Modifier.padding(12.dp),
                color = Color(0xFF991B1B),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
