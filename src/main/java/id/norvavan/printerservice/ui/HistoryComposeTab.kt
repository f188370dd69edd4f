/*
 * Composes the history tab from two values read from PosUiStateHolder on each composition:
 * historySales drives the card list and historySummary drives the four summary figures. The filter
 * controls are helper objects built with the state and actions, then invoked with the LazyRow's
 * item scope. The sale list renders through a remembered SaleHistoryItemRow, with lazy-list keys
 * and content types taken from the same sales list.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.PosUiKit

/**
 * Sales history tab: date range, invoice search and thermal recap in one scrolling filter row, the
 * summary of the range, then one card per sale.
 */
@Composable
fun HistoryComposeTab(state: PosUiStateHolder, actions: PosUiActions) {
    val sales = state.historySales
    val summary = state.historySummary
    Column(
        modifier = Modifier.fillMaxSize().background(PosColors.warmLatteCanvas).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Riwayat Penjualan", color = PosColors.textPrimary, style = MaterialTheme.typography.titleLarge)
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Each helper is built and then called at once with the item scope (this). None of
            // them is remembered, so they are rebuilt whenever the item recomposes.
            item { HistoryDateFromItem(actions, state)(this) }
            item { HistoryDateToItem(actions, state)(this) }
            item { HistorySearchFieldItem(state, actions)(this) }
            item { PrintRecapButton(actions)(this) }
        }
        // Every card takes weight 1f, so the four figures split the row width equally.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            HistorySummaryCard("Transaksi", summary.transactions.toString(), Modifier.weight(1f))
            HistorySummaryCard("Transaksi Void", summary.voidTransactions.toString(), Modifier.weight(1f))
            HistorySummaryCard("Penjualan Kotor", PosUiKit.formatRupiah(summary.grossSales), Modifier.weight(1f))
            HistorySummaryCard("Rata-rata Transaksi", PosUiKit.formatRupiah(summary.avgTicket), Modifier.weight(1f))
        }
        // Keyed on sales and actions, the renderer is rebuilt only when the list or the actions
        // instance changes. Without these keys it would keep indexing an old list.
        val saleRow = remember(sales, actions) { SaleHistoryItemRow(sales, actions) }
        // Weight 1f inside the Column gives the list only the height left below the header, so it
        // scrolls instead of pushing the page taller.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keys come from each sale's id, so item state follows a sale when the list reorders.
            // Compose rejects duplicate keys, so ids must be unique within the list.
            items(
                count = sales.size,
                key = ItemKeyAt({ it.id }, sales),
                contentType = ItemContentType({ "sale" }, sales),
            ) { i -> saleRow(this, i) }
        }
    }
}

/**
 * One figure of the history summary: a small muted label over its bold value.
 */
@Composable
private fun HistorySummaryCard(label: String, value: String, modifier: Modifier) {
    // Each card takes its width from the caller's modifier, here weight(1f) from the summary row.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(14.dp),
        color = PosColors.pureWhite,
        border = BorderStroke(1.dp, PosColors.warmBorder),
    ) {
        Column(Modifier.padding(12.dp)) {
            Text(label, color = PosColors.textMuted, style = MaterialTheme.typography.labelSmall)
            Text(
                value,
                color = PosColors.textPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
