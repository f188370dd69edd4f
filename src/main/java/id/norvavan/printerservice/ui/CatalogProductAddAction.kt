/*
 * A reusable no-argument callback that passes this product's id to the add-product action.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosProduct

internal class CatalogProductAddAction(
    private val actions: PosUiActions,
    private val product: PosProduct,
) : () -> Unit {
    override fun invoke() = actions.onAddProduct(product.id)
}
