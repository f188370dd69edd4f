package id.norvavan.printerservice.ui

private class ItemKeyAdapter(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Index must lie within items; the key comes from the item there.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
