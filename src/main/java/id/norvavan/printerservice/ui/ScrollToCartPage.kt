/*
 * Suspends while the pager animates to the cart page at index 1.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToCartPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(1)
}
