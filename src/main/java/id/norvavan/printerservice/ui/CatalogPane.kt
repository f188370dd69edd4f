/*
 * Builds the catalog side of the cashier from holder.catalog; a null catalog gives empty sales
 * types, categories and products. Products are filtered on every recomposition by the selected
 * category and the trimmed search text, then priced per tile for the selected sales type. Choices
 * such as sales type, fulfilment, search and category go back through actions. The product detail
 * dialog is driven by a local detailProduct state: the tile's Detail link sets it, the dialog's
 * buttons clear it, and ProductDetailDialog adds to the cart with the same action the tile uses.
 */
package id.norvavan.printerservice.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import id.norvavan.printerservice.PosCartCalculator
import id.norvavan.printerservice.PosProduct
import id.norvavan.printerservice.PosSalesType
import id.norvavan.printerservice.PosUiKit

// The catalog side of the cashier: sales type, fulfilment, search, categories and the product grid.
@Composable
fun CatalogPane(
    holder: PosUiStateHolder,
    actions: PosUiActions,
    modifier: Modifier = Modifier
) {
    val catalog = holder.catalog
    val salesTypes = catalog?.priceLevels.orEmpty()
    val categories = catalog?.categories.orEmpty()
    val categoryId = holder.selectedCategoryId
    // Trimming applies to matching only; the field still shows the raw text. For example, "  latte
    // " matches "Iced Latte", and a query of only spaces becomes empty and keeps every product.
    val query = holder.productSearchQuery.trim()
    // A null category shows every product; the query matches the name or the SKU.
    val products = catalog?.products.orEmpty().filter { product ->
        (categoryId == null || product.categoryId == categoryId) &&
            (query.isEmpty() || product.name.contains(query, ignoreCase = true) || product.sku.contains(query, ignoreCase = true))
    }
    // A null value means no dialog is shown. The state is local to this pane, so it does not pass
    // through the state holder.
    val detailProduct = remember { mutableStateOf<PosProduct?>(null) }
    // The sales type and category renderers are remembered per list, holder and actions, and are
    // called with the row scope and an index into that same list.
    val salesTypeItem = remember(salesTypes, holder, actions) { SalesTypeItem(salesTypes, holder, actions) }
    val categoryItem = remember(categories, holder, actions) { CategoryItem(categories, holder, actions) }

    Column(
        modifier = modifier
            .background(PosColors.warmLatteCanvas)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // One chip per sales type from the catalog; with no catalog this row is empty.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items(
                count = salesTypes.size,
                key = SalesTypeKey(SalesTypeNoKey, salesTypes),
                contentType = SalesTypeContentType(NoContentType, salesTypes),
                itemContent = { index -> salesTypeItem(this, index) }
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Fulfilment is compared as the literal strings "dine_in" and "takeaway"; any other
            // value leaves both chips unselected.
            CategoryChip("Dine In", holder.fulfillmentType == "dine_in") { actions.onSelectFulfillment("dine_in") }
            CategoryChip("Take Away", holder.fulfillmentType == "takeaway") { actions.onSelectFulfillment("takeaway") }
        }
        OutlinedTextField(
            value = holder.productSearchQuery,
            onValueChange = { actions.onSearchProduct(it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Cari menu atau SKU") },
            singleLine = true
        )
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The fixed "Semua" chip comes first and selects a null category, which the filter
            // treats as every product.
            item(key = "all") {
                CategoryChip("Semua", categoryId == null) { actions.onSelectCategory(null) }
            }
            items(
                count = categories.size,
                key = CategoryKey(CategoryNoKey, categories),
                contentType = CategoryContentType(NoContentType, categories),
                itemContent = { index -> categoryItem(this, index) }
            )
        }
        // The message tells an unloaded catalog apart from a filter with no matches. It sits above
        // the grid, which is then empty.
        if (products.isEmpty()) {
            Text(
                if (catalog == null) "Katalog belum dimuat." else "Produk tidak ditemukan.",
                color = PosColors.textMuted,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Adaptive columns fit as many 140 dp cells as the width allows. For example, 376 dp gives
        // two columns, since three would need 3 × 140 + 2 × 8 = 436 dp.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(minSize = 140.dp),
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(
                count = products.size,
                key = ProductKey(ProductNoKey, products),
                span = ProductSpan({ _, _ -> GridItemSpan(1) }, products),
                contentType = ProductContentType(NoContentType, products)
            ) { index ->
                val product = products[index]
                ProductTile(
                    product = product,
                    price = PosCartCalculator.resolveUnitPrice(product, holder.selectedSalesType),
                    onAdd = remember(actions, product) { CatalogProductAddAction(actions, product) },
                    onDetail = remember(product) { CatalogProductDetailAction(product, detailProduct) }
                )
            }
        }
    }

    // The dialog is composed after the main column whenever a product is set and closes when the
    // value returns to null.
    detailProduct.value?.let { product ->
        ProductDetailDialog(product, salesTypes, holder.selectedSalesType, actions, detailProduct)
    }
}

// A tap on the tile adds one to the cart; "Detail" opens the product detail.
@Composable
private fun ProductTile(
    product: PosProduct,
    price: Double,
    onAdd: () -> Unit,
    onDetail: () -> Unit
) {
    // The whole tile adds one item, while the inner Detail text has its own clickable, which takes
    // the tap first. Tapping Detail therefore opens the dialog without adding to the cart.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onAdd),
        shape = RoundedCornerShape(12.dp),
        color = PosColors.pureWhite,
        border = BorderStroke(1.dp, PosColors.warmBorder)
    ) {
        Column(modifier = Modifier.padding(10.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                product.name,
                color = PosColors.textPrimary,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // The SKU is kept to one line so tiles in a row stay close in height.
            Text(product.sku, color = PosColors.stone, style = MaterialTheme.typography.labelSmall, maxLines = 1)
            Text(PosUiKit.formatRupiah(price), color = PosColors.caramel, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
            Text(
                "Detail",
                modifier = Modifier
                    .clickable(onClick = onDetail)
                    .padding(vertical = 2.dp),
                color = PosColors.textMuted,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

// The product's SKU, description and price per sales type, with "Tambah" to add it to the cart.
@Composable
private fun ProductDetailDialog(
    product: PosProduct,
    salesTypes: List<PosSalesType>,
    selectedSalesType: String,
    actions: PosUiActions,
    detailProductState: MutableState<PosProduct?>
) {
    // The same add action the tile uses, so Tambah and a tile tap put the product into the cart
    // the same way.
    val onAdd = remember(actions, product) { CatalogProductAddAction(actions, product) }
    // Every exit clears detailProductState. Tambah first adds the product and then closes, while a
    // dismiss or Tutup only closes.
    AlertDialog(
        onDismissRequest = { detailProductState.value = null },
        confirmButton = {
            TextButton(onClick = {
                onAdd()
                detailProductState.value = null
            }) {
                Text("Tambah")
            }
        },
        dismissButton = {
            TextButton(onClick = { detailProductState.value = null }) {
                Text("Tutup")
            }
        },
        title = { Text(product.name) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("SKU: ${product.sku}", color = PosColors.textMuted, style = MaterialTheme.typography.labelMedium)
                // The description shows only when it is present and not blank.
                product.description?.takeIf { it.isNotBlank() }?.let {
                    Text(it, color = PosColors.textPrimary, style = MaterialTheme.typography.bodyMedium)
                }
                // The headline price uses the currently selected sales type; the list below prices
                // the product for each sales type key.
                Text(
                    "Harga: ${PosUiKit.formatRupiah(PosCartCalculator.resolveUnitPrice(product, selectedSalesType))}",
                    color = PosColors.caramel,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyLarge
                )
                // The list is capped at 200 dp, so a long list of sales types scrolls inside the
                // dialog instead of stretching it.
                LazyColumn(modifier = Modifier.heightIn(max = 200.dp)) {
                    items(
                        count = salesTypes.size,
                        key = ItemKeyAdapter(DefaultItemKey, salesTypes),
                        contentType = ItemContentTypeAdapter(NoContentType, salesTypes)
                    ) { index ->
                        val type = salesTypes[index]
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 2.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(type.label, color = PosColors.textMuted, style = MaterialTheme.typography.bodyMedium)
                            Text(
                                PosUiKit.formatRupiah(PosCartCalculator.resolveUnitPrice(product, type.key)),
                                color = PosColors.textPrimary,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }
                    }
                }
            }
        }
    )
}
