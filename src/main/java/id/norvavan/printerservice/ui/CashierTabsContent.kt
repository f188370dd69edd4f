/*
 * Draws a rounded two-tab bar whose selected tab follows the pager's current page. Each tab, when
 * clicked, animates the pager to its own page through the caller's coroutine scope. The cart tab's
 * title shows the total quantity as formatted by PosUiKit.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosUiKit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Tab bar switching the pager between the catalog page (0) and the cart page (1).
@Composable
fun CashierTabsContent(
    pagerState: PagerState,
    scope: CoroutineScope,
    totalQty: Double
) {
    // Modifier order matters here. The outer padding spaces the bar from its surroundings, clip
    // and background then paint the rounded stone panel, and the final 3 dp padding insets the
    // tabs inside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(PosColors.WarmStone)
            .padding(3.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Selection is read from pagerState.currentPage, so swiping also moves the highlight.
        MobilePagerTab(
            title = "Katalog Menu",
            selected = pagerState.currentPage == 0,
            activeColor = PosColors.DeepEspresso,
            modifier = Modifier.weight(1f),
            onClick = {
                scope.launch { pagerState.animateScrollToPage(0) }
            }
        )
        // Weight 1f on both tabs splits the row width equally after the 4 dp gap.
        MobilePagerTab(
            title = "Keranjang (${PosUiKit.formatQty(totalQty)})",
            selected = pagerState.currentPage == 1,
            activeColor = PosColors.Caramel,
            modifier = Modifier.weight(1f),
            onClick = {
                scope.launch { pagerState.animateScrollToPage(1) }
            }
        )
    }
}
