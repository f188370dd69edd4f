/*
 * Draws a pill-shaped, dark red Logout button as an item in a lazy list and sends clicks to the
 * shared actions object's logout handler.
 */
package id.norvavan.printerservice.ui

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
internal inline fun LazyItemScope.PosLogoutItem(actions: PosUiActions) {
    // The 999.dp corner radius is far more than half the 38.dp height, so the shape gets fully
    // rounded ends. The bound reference is remembered keyed on actions, so recomposition reuses
    // one click lambda until a different actions instance arrives.
    Surface(
        modifier = Modifier
            .height(38.dp)
            .clickable(onClick = remember(actions) { actions::onLogout }),
        shape = RoundedCornerShape(999.dp),
        color = Color(0xFF7F1D1D),
        content = { Text("Logout", color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 18.dp), textAlign = TextAlign.Center) }
    )
}
