/*
 * Bundles a numeric id, code and name, plus an optional extra string.
 */
package id.norvavan.printerservice

data class SimpleOption(
    val id: Int,
    val code: String,
    val name: String,
    val extra: String = ""
)
