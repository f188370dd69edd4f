/*
 * Draws the sale at a given index of the list as a full-width, rounded white card. Its inner
 * content comes from SaleHistoryRowContent, which receives the sale, its void flag and the
 * actions.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.SaleHistoryItem

internal class SaleHistoryItemRow(private val items: List<SaleHistoryItem>, private val actions: PosUiActions) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val sale = items[i]
        // Any status other than exactly "completed" counts as void, e.g. "voided" or "Completed".
        // This flag picks the border colour and is also passed to the row content.
        val isVoid = sale.status != "completed"
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = PosColors.pureWhite,
            border = BorderStroke(1.dp, if (isVoid) PosColors.crimsonSoft else PosColors.warmBorder),
            content = { SaleHistoryRowContent(sale, isVoid, actions)() }
        )
    }
}
