/*
 * Gives each list index a key by passing the index and its item to the key function.
 */
package id.norvavan.printerservice.ui

import id.norvavan.printerservice.CartItem

internal class CartItemKey(
    private val key: (Int, CartItem) -> Any,
    private val items: List<CartItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        return key(i, items[i])
    }
}
