/*
 * Groups a user's id, name, email, outlet and role details, with the outlet name optional.
 */
package id.norvavan.printerservice

data class PosUser(
    val id: Int,
    val name: String,
    val email: String,
    val outletId: Int,
    val outletName: String?,
    val role: String,
    val roleName: String
)
