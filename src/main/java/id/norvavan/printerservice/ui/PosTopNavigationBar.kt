package id.norvavan.printerservice.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Tab ids are the fixed positions that PosRootApp switches on. */
private val posTabs = listOf(
    0 to "Kasir",
    1 to "Open Bill",
    2 to "Riwayat",
    3 to "Shift",
    4 to "Absensi",
    5 to "Checklist",
    6 to "Packaging",
)

/** The main frame's bar: who is signed in, the tabs, the printers and logout. */
@Composable
fun PosTopNavigationBar(state: PosUiStateHolder, actions: PosUiActions) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(PosColors.espressoDark)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column {
            Text("TIM COFFEE POS", color = PosColors.goldCream, style = MaterialTheme.typography.titleMedium)
            Text(
                text = listOfNotNull(state.currentUser?.name, state.currentUser?.outletName).joinToString(" • "),
                color = PosColors.goldCream.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelSmall,
            )
        }
        LazyRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            items(posTabs.size) { index -> PosTabItem(index, posTabs, state, actions) }
            item { PosLogoutItem(actions) }
        }
        TextButton(onClick = OpenPrinterSettingsAction(actions)) {
            Text(
                text = "Printer: ${state.customerPrinterName ?: "-"} / ${state.kitchenPrinterName ?: "-"}",
                color = PosColors.goldCream,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
