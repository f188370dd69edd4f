/*
 * Holds startup state: device info, enforcement flag, PIN users, session user, catalog data and an
 * optional app update.
 */
package id.norvavan.printerservice

data class BootstrapData(
    val device: PosDeviceInfo?,
    val deviceEnforced: Boolean,
    val pinUsers: List<PinUser>,
    val authenticated: Boolean,
    val user: PosUser?,
    val posData: PosCatalogData?,
    val appUpdate: AppUpdateInfo? = null
)
