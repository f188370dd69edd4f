package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosProduct

internal class ProductKey(
    private val key: (PosProduct) -> Any?,
    private val items: List<PosProduct>,
) : (Int) -> Any {
    /**
     * Maps a grid index to that item's key; index must be within items. A null key falls back
     * to the index, the item's position.
     */
    override fun invoke(index: Int): Any = key(items[index]) ?: index
}
