/*
 * Identifies a device by id and name and links it to an outlet id.
 */
package id.norvavan.printerservice

data class PosDeviceInfo(
    val id: Int,
    val name: String,
    val outletId: Int,
    val outletName: String?
)
