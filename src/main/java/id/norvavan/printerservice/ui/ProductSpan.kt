/*
 * Adapts a per-product span rule into the per-index span callback a lazy grid expects by looking
 * up the product at that index; an out-of-range index throws.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import id.norvavan.printerservice.PosProduct

internal class ProductSpan(
    private val span: (LazyGridItemSpanScope, PosProduct) -> GridItemSpan,
    private val items: List<PosProduct>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        spanScope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span(spanScope, items[index])
}
