package id.norvavan.printerservice

/**
 * One price level of the catalog; the chips show its label as shortLabel.
 */
data class PosSalesType(
    val key: String,
    val label: String
) {
    val shortLabel: String get() = label
}
