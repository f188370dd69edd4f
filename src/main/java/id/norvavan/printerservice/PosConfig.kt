/*
 * Turns a typed server address into a base URL and appends the PIN entry path. normalizeServerUrl
 * returns the default for blank input. Otherwise it adds or lowercases the scheme, cuts the path
 * at a whole /pos segment and drops trailing slashes. buildPosEntryUrl always normalizes first.
 */
package id.norvavan.printerservice

object PosConfig {
    const val DEFAULT_SERVER_URL = "https://pos-server.example"
    const val POS_ENTRY_PATH = "/pos/pin"

    fun normalizeServerUrl(raw: String?): String {
        var url = raw?.trim().orEmpty()
        if (url.isEmpty()) return DEFAULT_SERVER_URL

        if (!url.startsWith("http://", ignoreCase = true) &&
            !url.startsWith("https://", ignoreCase = true)
        ) {
            // No scheme given: local hosts get HTTP, the rest HTTPS.
            val host = url.substringBefore('/').substringBefore(':').lowercase()
            val local = host == "localhost" ||
                host.startsWith("127.") ||
                host.startsWith("10.") ||
                host.startsWith("192.168.") ||
                host.endsWith(".local") ||
                host.endsWith(".test")
            val scheme = if (local) "http" else "https"
            url = "$scheme://$url"
        } else {
            val schemeEnd = url.indexOf("://")
            url = url.substring(0, schemeEnd).lowercase() + url.substring(schemeEnd)
        }

        // Cut the path at a /pos segment so the entry path is not doubled.
        val pathStart = url.indexOf('/', startIndex = url.indexOf("://") + 3)
        if (pathStart != -1) {
            val base = url.substring(0, pathStart)
            var path = url.substring(pathStart).trimEnd('/')
            val posIdx = path.indexOf("/pos", ignoreCase = true)
            if (posIdx >= 0) {
                val after = posIdx + "/pos".length
                if (after == path.length || path[after] == '/') {
                    path = path.substring(0, posIdx)
                }
            }
            url = base + path
        }

        // Stripping trailing slashes means the appended entry path starts with a single '/'.
        return url.trimEnd('/').ifEmpty { DEFAULT_SERVER_URL }
    }

    fun buildPosEntryUrl(baseUrl: String): String =
        normalizeServerUrl(baseUrl) + POS_ENTRY_PATH
}
