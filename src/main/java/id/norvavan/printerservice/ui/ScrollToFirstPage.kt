/*
 * Animates the pager to its first page, index 0, and suspends until the scroll is done.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToFirstPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(0)
}
