/*
 * Renders one PIN user as a clickable rounded card in a lazy list. The user at the given index is
 * compared with the holder's selected id to pick fill and border, and a click reports that user's
 * id through the actions callback.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.PinUser

class AuthUserItemContent(
    private val items: List<PinUser>,
    private val state: PosUiStateHolder,
    private val actions: PosUiActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must lie within items' bounds, or the lookup
        // throws.
        val user = items[index]
        val selected = state.selectedPinUserId == user.id
        val containerColor = if (selected) PosColors.caramel else PosColors.espressoDark
        val shape = RoundedCornerShape(12.dp)
        // The border is 1dp in both states, so selecting a card changes only its colors, never its
        // size.
        val border = if (selected) BorderStroke(1.dp, PosColors.caramelBright) else BorderStroke(1.dp, PosColors.goldCream.copy(alpha = 0.16f))

        Surface(
            modifier = Modifier.clickable { actions.onSelectPinUser(user.id) },
            shape = shape,
            color = containerColor,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = border,
        ) {
            UserCardContent(selected = selected, user = user)
        }
    }
}
