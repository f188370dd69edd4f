package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosSalesType

internal class SalesTypeKey(
    private val key: (PosSalesType) -> Any?,
    private val items: List<PosSalesType>,
) : (Int) -> Any {
    /**
     * Maps a list index to that item's key; index must be within items. A null key falls back
     * to the index, the item's position.
     */
    override fun invoke(index: Int): Any = key(items[index]) ?: index
}
