package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class PackagingItemContent(
    private val items: List<String>,
    private val selectedReason: MutableState<String>,
) {
    @Composable
    fun Content(
        scope: LazyItemScope,
        i: Int,
    ) {
        val reason = items[i]
        // Selection compares strings, so duplicate reasons in items highlight together.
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
