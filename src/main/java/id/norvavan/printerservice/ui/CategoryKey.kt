package id.norvavan.printerservice.ui

import id.norvavan.printerservice.PosCategory

private class CategoryKey(
    private val key: (PosCategory) -> Any?,
    private val items: List<PosCategory>,
) : (Int) -> Any? {
    /**
     * Maps a list index to that item's key; index must be within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
