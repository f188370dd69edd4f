/*
 * Renders one cart row in a lazy list. It looks up the item by its index and builds decrement,
 * increment and detail callbacks bound to that index, which the row card then calls.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import id.norvavan.printerservice.CartItem

internal class CartItemContent(
    private val items: List<CartItem>,
    private val actions: PosUiActions,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        val item = items[i]
        // Keyed on the actions and the index, so each callback object is reused across
        // recompositions until one of these changes.
        val onDec = remember(actions, i) { DecrementCartAction(actions, i) }
        val onInc = remember(actions, i) { IncrementCartAction(actions, i) }
        val onDetail = remember(actions, i) { OpenCartItemDetailAction(actions, i) }
        CartItemRowCard(
            item,
            onDec,
            onInc,
            onDetail,
        )
    }
}
