package id.norvavan.printerservice.ui

import id.norvavan.printerservice.CartItem

/**
 * Every index maps to null, so all rows share one content type.
 */
internal class CartItemContentType(
    private val items: List<CartItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // No content type is used; the lookup only touches the item at the index.
        items[i]
        return null
    }
}
