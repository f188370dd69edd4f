package id.norvavan.printerservice.ui

// Default content type of a lazy list item: none
internal object NullContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all items share one type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
