/*
 * Holds a user's id, display name, role code and role name.
 */
package id.norvavan.printerservice

data class PinUser(
    val id: Int,
    val name: String,
    val role: String,
    val roleName: String
)
