/*
 * Pairs a printer's display name with its address as one value.
 */
package id.norvavan.printerservice

data class SavedPrinter(
    val name: String,
    val address: String,
)
