package id.norvavan.printerservice.ui

internal class OpenBillsItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : Function1<Int, Any?> {
    /**
     * Maps an index to its item's content type; out-of-range indexes throw.
     */
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
