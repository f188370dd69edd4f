/*
 * Shows the open-bills tab from state.openBills, with a title row and a refresh button that calls
 * onRefreshOpenBills. An empty list shows a message. Otherwise a LazyColumn draws one card per
 * bill through OpenBillsItemContent, with keys from OpenBillsItemKey and content types from
 * OpenBillsItemContentType. All three helpers index the same bills list that sets the item count.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import id.norvavan.printerservice.OpenBillSummary

/**
 * Open bills tab: a refresh button over the list of saved open bills, one card per bill.
 */
@Composable
fun OpenBillsComposeTab(state: PosUiStateHolder, actions: PosUiActions) {
    val bills = state.openBills
    Column(
        modifier = Modifier.fillMaxSize().background(PosColors.warmLatteCanvas).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("Open Bill", color = PosColors.textPrimary, style = MaterialTheme.typography.titleLarge)
            // Refresh only asks actions to reload. The list updates when the holder's openBills
            // changes.
            OutlinedButton(
                onClick = actions::onRefreshOpenBills,
                shape = RoundedCornerShape(10.dp),
                content = RefreshButtonLabel.content,
            )
        }
        // An empty list shows only the message and composes no LazyColumn.
        if (bills.isEmpty()) {
            Text("Belum ada open bill.", color = PosColors.textMuted, style = MaterialTheme.typography.bodyMedium)
        } else {
            // The key mapper is remembered per bills list, and it casts each item to
            // OpenBillSummary to read its id.
            val keyOf = remember(bills) { OpenBillsItemKey({ (it as OpenBillSummary).id }, bills) }
            // Unlike keyOf, the content renderer is not remembered and is rebuilt with the current
            // bills and actions on every recomposition.
            val content = OpenBillsItemContent(bills, actions)
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The count comes from bills.size, which is the same list every helper indexes, so
                // the indexes stay in range.
                items(
                    count = bills.size,
                    // Lazy-list keys must not be null; every bill has an id.
                    key = { keyOf(it)!! },
                    contentType = OpenBillsItemContentType({ "open_bill" }, bills),
                    itemContent = { index -> content(this, index) },
                )
            }
        }
    }
}
