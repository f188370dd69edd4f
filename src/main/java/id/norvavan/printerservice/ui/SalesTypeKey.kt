package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosSalesType

private class SalesTypeKey(
    private val key: (PosSalesType) -> Any?,
    private val items: List<PosSalesType>,
) : (Int) -> Any? {
    /**
     * Maps a list index to that item's key; index must be within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
