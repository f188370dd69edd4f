package id.norvavan.printerservice.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The banner's text with its print retry and close buttons. */
@Composable
fun PosBannerContent(state: PosUiStateHolder, actions: PosUiActions) {
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = state.bannerText,
            color = if (state.bannerIsError) PosColors.crimsonSoft else PosColors.goldCream,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.weight(1f, fill = false),
        )
        if (state.bannerShowRetry) {
            TextButton(onClick = actions::onRetryFailedPrint) { Text("Ulangi Cetak", color = PosColors.caramelBright) }
        }
        TextButton(onClick = actions::onDismissBanner) { Text("Tutup", color = PosColors.goldCream) }
    }
}
