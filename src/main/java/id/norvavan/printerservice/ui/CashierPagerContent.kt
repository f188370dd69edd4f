/*
 * Chooses the content of one cashier pager page: index 0 gets the catalog pane, any other index
 * the cart pane, both filling the page and sharing one holder and action set.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun PagerScope.CashierPagerContent(
    page: Int,
    holder: PosUiStateHolder,
    actions: PosUiActions,
    showOptionsSheet: MutableState<Boolean>
) {
    if (page == 0) {
        CatalogPane(
            holder = holder,
            actions = actions,
            modifier = Modifier.fillMaxSize()
        )
    } else {
        // The remembered lambda only sets the shared sheet flag to true and never resets it.
        CartPane(
            holder = holder,
            actions = actions,
            onOpenCheckoutOptions = remember { { showOptionsSheet.value = true } },
            modifier = Modifier.fillMaxSize()
        )
    }
}
