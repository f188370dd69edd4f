package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * Decorative 16 dp icon at the start of a secondary-tab button, then the 6 dp gap before the
 * button's text label, which carries the meaning.
 */
@Composable
internal fun SecondaryTabIcon(icon: ImageVector) {
    Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(modifier = Modifier.width(6.dp))
}
