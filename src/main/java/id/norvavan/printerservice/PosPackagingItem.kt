/*
 * Holds a packaging item's id, its name and the unit it is counted in.
 */
package id.norvavan.printerservice

data class PosPackagingItem(
    val id: Int,
    val name: String,
    val unit: String
)
