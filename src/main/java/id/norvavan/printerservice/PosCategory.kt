/*
 * Holds a category's numeric id and display name as an immutable value.
 */
package id.norvavan.printerservice

data class PosCategory(
    val id: Int,
    val name: String
)
