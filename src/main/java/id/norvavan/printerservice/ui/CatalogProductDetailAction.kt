/*
 * A no-argument callback that, when run, writes its product into the shared detail state,
 * replacing any product already held there.
 */
package id.norvavan.printerservice.ui

import androidx.compose.runtime.MutableState

import id.norvavan.printerservice.PosProduct

internal class CatalogProductDetailAction(
    private val product: PosProduct,
    private val detailProductState: MutableState<PosProduct?>,
) : () -> Unit {
    override fun invoke() {
        detailProductState.value = product
    }
}
