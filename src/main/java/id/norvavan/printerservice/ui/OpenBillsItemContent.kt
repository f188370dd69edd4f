/*
 * Renders one open-bill row for a lazy list. Given an index, it looks up the summary in the
 * captured list and wraps that summary's card content in a full-width, white, rounded surface with
 * a thin border.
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

import id.norvavan.printerservice.OpenBillSummary

internal class OpenBillsItemContent(
    private val items: List<OpenBillSummary>,
    private val actions: PosUiActions
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // Plain list indexing into the list captured at construction, so the index must fall in 0
        // until items.size or the lookup throws.
        val summary = items[index]
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = PosColors.pureWhite,
            border = BorderStroke(1.dp, PosColors.warmBorder)
        ) { OpenBillCardContent(summary, actions) }
    }
}
