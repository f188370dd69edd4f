/*
 * Draws two stacked lines, the name above the role, and only the selected flag changes how they
 * look.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.PinUser

/** A PIN user's name and role inside the card of AuthUserItemContent. */
@Composable
fun UserCardContent(selected: Boolean, user: PinUser) {
    Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
        // Only the name follows selection: pure white when selected, gold cream otherwise.
        Text(user.name, color = if (selected) PosColors.pureWhite else PosColors.goldCream, style = MaterialTheme.typography.labelLarge)
        // The role stays gold cream at 70% opacity whether or not the card is selected.
        Text(user.roleName, color = PosColors.goldCream.copy(alpha = 0.7f), style = MaterialTheme.typography.labelSmall)
    }
}
