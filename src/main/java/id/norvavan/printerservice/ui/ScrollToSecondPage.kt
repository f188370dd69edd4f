/*
 * Animates the pager to its second page, index 1, and suspends until the scroll is done.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToSecondPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(1)
}
