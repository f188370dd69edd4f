package id.norvavan.printerservice

// Orders sale history items by ascending id.
class SaleHistoryIdComparator : Comparator<SaleHistoryItem> {
    override fun compare(left: SaleHistoryItem, right: SaleHistoryItem): Int = compareValues(left.id, right.id)
}
