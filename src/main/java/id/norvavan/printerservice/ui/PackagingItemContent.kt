/*
 * Holds two lazy-list item renderers. PackagingReasonItemContent draws one reason chip by index,
 * and clicking it writes that reason into the shared selectedReason state, which recomposes the
 * chips. PackagingItemContent draws one adjustment history card, working out a direction flag and
 * a status color-and-label triple before passing them to PackagingItemCardContent.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.PackagingAdjustmentItem
import java.util.Locale

internal class PackagingReasonItemContent(
    private val items: List<String>,
    private val selectedReason: MutableState<String>,
) {
    @Composable
    fun Content(
        scope: LazyItemScope,
        i: Int,
    ) {
        val reason = items[i]
        // Selection uses string equality, so duplicate reasons in items would all highlight
        // together.
        val selected = selectedReason.value == reason
        Surface(
            modifier = Modifier.clickable(onClick = remember(selectedReason, reason) { ReasonClickAction(reason, selectedReason) }),
            shape = RoundedCornerShape(999.dp),
            color = if (selected) PosColors.deepEspresso else PosColors.steamedMilk,
            border = BorderStroke(1.dp, if (selected) PosColors.deepEspresso else PosColors.warmBorder),
        ) {
            ReasonChipContent(selected, reason).Content()
        }
    }
}

class PackagingItemContent(
    private val items: List<PackagingAdjustmentItem>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Only an exact lowercase "in" counts as incoming; any other type, including other casing,
        // is treated as outgoing.
        val isIn = item.type == "in"
        // Lowercasing with Locale.US makes the match independent of the device locale. For
        // example, "APPROVED" becomes Approved, and an unrecognized value such as "cancelled"
        // falls through to Pending.
        val (statBg, statTxt, statLbl) = when (item.status.lowercase(Locale.US)) {
            "approved" -> Triple(PosColors.JadeSoft,    Color(0xFF065F46), "Approved")
            "rejected" -> Triple(PosColors.CrimsonSoft, Color(0xFF991B1B), "Rejected")
            else       -> Triple(PosColors.AmberSoft,   Color(0xFF92400E), "Pending")
        }
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape    = RoundedCornerShape(14.dp),
            color    = PosColors.PureWhite,
            border   = BorderStroke(1.dp, PosColors.WarmBorder)
        ) {
            PackagingItemCardContent(
                item = item,
                statBg = statBg,
                statLbl = statLbl,
                statTxt = statTxt,
                isIn = isIn
            )
        }
    }
}
