package id.norvavan.printerservice.ui

internal class ItemKeyAdapter(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Index must lie within items; the key comes from the item there, and a null key falls back
     * to the index.
     */
    override fun invoke(index: Int): Any = key(items[index]) ?: index
}
