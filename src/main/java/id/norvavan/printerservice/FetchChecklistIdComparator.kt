package id.norvavan.printerservice

// Orders sale history items by ascending id.
class FetchChecklistIdComparator<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        // Both arguments must be SaleHistoryItem; any other type throws ClassCastException here.
        val leftItem = left as SaleHistoryItem
        val rightItem = right as SaleHistoryItem
        return compareValues(leftItem.id, rightItem.id)
    }
}
