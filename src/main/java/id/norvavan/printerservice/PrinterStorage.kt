/*
 * Keeps saved printers, a last status string, a server URL and two tokens in one private
 * SharedPreferences file. Printers are stored per role under role-prefixed name and address keys,
 * and the address alone decides whether a printer counts as saved. Server URLs go through
 * PosConfig.normalizeServerUrl both when saved and when read. Writes use apply, so later reads see
 * them immediately while the disk write happens in the background.
 */
package id.norvavan.printerservice

import android.content.Context

class PrinterStorage(context: Context) {
    private val prefs = context.getSharedPreferences("norvavan_printer", Context.MODE_PRIVATE)

    fun getPrinter(role: String): SavedPrinter? {
        // If the address is missing, the result is null even when a name remains; if the name is
        // missing, the address is used as the name.
        val address = prefs.getString("${role}_address", null) ?: return null
        return SavedPrinter(
            name = prefs.getString("${role}_name", null) ?: address,
            address = address
        )
    }

    /**
     * For role "bar" the keys become "bar_name" and "bar_address".
     */
    fun savePrinter(role: String, name: String, address: String) {
        prefs.edit()
            .putString("${role}_name", name)
            .putString("${role}_address", address)
            .apply()
    }

    fun clearPrinter(role: String) {
        prefs.edit()
            .remove("${role}_name")
            .remove("${role}_address")
            .apply()
    }

    fun saveLastStatus(status: String) {
        prefs.edit().putString("last_status", status).apply()
    }

    fun getLastStatus(): String? = prefs.getString("last_status", null)

    fun getServerUrl(): String? = PosConfig.normalizeServerUrl(prefs.getString("server_url", null))

    fun saveServerUrl(url: String) {
        prefs.edit().putString("server_url", PosConfig.normalizeServerUrl(url)).apply()
    }

    fun resetServerUrl() {
        prefs.edit().remove("server_url").apply()
    }

    fun getAuthToken(): String? = prefs.getString("auth_token", null)

    fun saveAuthToken(token: String?) {
        val editor = prefs.edit()
        // A null or blank token removes the key rather than storing it, so getAuthToken returns
        // null afterwards.
        if (token.isNullOrBlank()) editor.remove("auth_token")
        else editor.putString("auth_token", token)
        editor.apply()
    }

    fun getDeviceToken(): String? = prefs.getString("device_token", null)

    fun saveDeviceToken(token: String?) {
        val editor = prefs.edit()
        // Follows the same rule as the auth token: a null or blank value removes the key.
        if (token.isNullOrBlank()) editor.remove("device_token")
        else editor.putString("device_token", token)
        editor.apply()
    }
}
