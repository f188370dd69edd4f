package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosCategory

internal class CategoryKey(
    private val key: (PosCategory) -> Any?,
    private val items: List<PosCategory>,
) : (Int) -> Any {
    /**
     * Maps a list index to that item's key; index must be within items. A null key falls back
     * to the index, the item's position.
     */
    override fun invoke(index: Int): Any = key(items[index]) ?: index
}
