/*
 * Chooses the cashier layout from the available width and keeps the checkout options sheet state
 * above both layouts. At 720 dp or more, CatalogPane and a fixed 380 dp CartPane sit side by side.
 * Below that, both panes live in a two-page pager. Three effects turn the pager when the open
 * bill, the cart's emptiness or the checkout modal change. The sheet is composed after the layout
 * box, so either layout can open it through the shared showOptionsSheet state.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The cashier tab: on wide screens the catalog and the cart side by side, on narrow screens a
// two-page pager (0 catalog, 1 cart) under CashierTabsContent.
@Composable
fun CashierComposeScreen(state: PosUiStateHolder, actions: PosUiActions) {
    // The flag is held here with remember, not in the state holder, so it survives width changes
    // between layouts. It is not rememberSaveable, so it is not restored after the activity is
    // recreated.
    val showOptionsSheet = remember { mutableStateOf(false) }
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(PosColors.warmLatteCanvas)
    ) {
        // For example, at 800 dp the cart takes 380 dp and the catalog, weighted 1, gets the
        // remaining 420 dp.
        if (maxWidth >= 720.dp) {
            Row(modifier = Modifier.fillMaxSize()) {
                CatalogPane(
                    holder = state,
                    actions = actions,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                )
                CartPane(
                    holder = state,
                    actions = actions,
                    onOpenCheckoutOptions = { showOptionsSheet.value = true },
                    modifier = Modifier
                        .width(380.dp)
                        .fillMaxHeight()
                )
            }
        } else {
            // The fixed count of 2 matches the two pages CashierPagerContent is given: catalog and
            // cart.
            val pagerState = rememberPagerState(pageCount = { 2 })
            val scope = rememberCoroutineScope()
            val openBillId = state.activeOpenBill?.id
            val cartEmpty = state.cartItems.isEmpty()
            // A bill loaded into the cart shows the cart; an emptied cart goes back to the catalog;
            // checkout keeps the cart page behind its dialog.
            LaunchedEffect(openBillId) {
                // The effect restarts whenever the bill id changes, so loading a different bill
                // scrolls to the cart again. Clearing the bill to null does not move the pager.
                if (openBillId != null) scrollToCartPage(pagerState)
            }
            // Keyed on a boolean, this runs on first composition and on each flip. An empty cart
            // at start or a cart just emptied goes to the catalog; a cart gaining items does not
            // move the pager.
            LaunchedEffect(cartEmpty) {
                if (cartEmpty) scrollToFirstPage(pagerState)
            }
            LaunchedEffect(state.showCheckoutModal) {
                // Runs on each change of the flag and scrolls only when the modal turns on.
                if (state.showCheckoutModal) scrollToSecondPage(pagerState)
            }
            Column(modifier = Modifier.fillMaxSize()) {
                // The tab badge gets the sum of quantities, not the number of lines. For example,
                // lines with quantities 2 and 1 give 3.
                CashierTabsContent(pagerState, scope, state.cartItems.sumOf { it.quantity })
                // weight(1f) lets the pager fill the height below the tabs; each page receives the
                // same holder, actions and sheet flag.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                ) { page ->
                    CashierPagerContent(page, state, actions, showOptionsSheet)
                }
            }
        }
    }
    // Drawn outside the width check, so one sheet serves both layouts. Dismissing it clears the
    // shared flag.
    if (showOptionsSheet.value) {
        CheckoutOptionsSheet(state, actions, onDismiss = { showOptionsSheet.value = false })
    }
}
