/*
 * Draws one tab chip in a lazy list from a list of (tab id, label) pairs. The chip is highlighted
 * when its id equals the state holder's activeTab. A click passes that id to the actions'
 * tab-switch handler, so the highlight follows the holder's state rather than any local flag.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal inline fun LazyItemScope.PosTabItem(
    index: Int,
    items: List<Pair<Int, String>>,
    state: PosUiStateHolder,
    actions: PosUiActions,
) {
    // index must lie within items, or this throws.
    val (tab, label) = items[index]
    val active = state.activeTab == tab
    val backgroundColor = if (active) PosColors.Caramel else PosColors.EspressoCard
    val shape = RoundedCornerShape(999.dp)
    // Inactive chips keep a faint outline at 14% opacity, so they stay visible against the card
    // colour.
    val borderColor = if (active) PosColors.CaramelBright else PosColors.GoldCream.copy(alpha = 0.14f)
    val border = BorderStroke(1.dp, borderColor)
    // Keying on tab as well as actions means a chip reused for another tab gets a new lambda and
    // cannot switch to the old tab.
    val onClick: () -> Unit = remember(actions, tab) { { actions.onSwitchTab(tab) } }
    Surface(
        modifier = Modifier
            .height(38.dp)
            .clickable(onClick = onClick),
        shape = shape,
        color = backgroundColor,
        border = border,
        content = {
            Text(
                text = label,
                fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        },
    )
}
