/*
 * Sends JSON requests to a POS server and turns each outcome into an ApiResult; the base URL and
 * tokens come from PrinterStorage. The three public verbs all go through one request routine. That
 * routine builds the URL, attaches the tokens that are present, writes a body for POST and PUT,
 * and reads the normal or error stream. A thrown exception becomes a result with code 0 instead of
 * propagating.
 */
package id.norvavan.printerservice

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

class PosApiClient(private val storage: PrinterStorage) {
    fun get(path: String): ApiResult = request("GET", path, null)
    fun post(path: String, body: JSONObject? = null): ApiResult = request("POST", path, body)
    fun put(path: String, body: JSONObject? = null): ApiResult = request("PUT", path, body)

    private fun request(method: String, path: String, body: JSONObject?): ApiResult {
        // Trailing slashes are trimmed to avoid a double slash before "/pos". A missing URL leaves
        // only the path, which fails to open and lands in the catch branch.
        val base = storage.getServerUrl().orEmpty().trimEnd('/')
        val url = "$base/pos/native-api$path"
        var conn: HttpURLConnection? = null
        return try {
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = 15000
                readTimeout = 25000
                setRequestProperty("Accept", "application/json")
                setRequestProperty("User-Agent", "ExamplePOS-NativeAndroid/2.0")
                storage.getAuthToken()?.takeIf { it.isNotBlank() }?.let { setRequestProperty("Authorization", "Bearer $it") }
                storage.getDeviceToken()?.takeIf { it.isNotBlank() }?.let { setRequestProperty("X-Pos-Device-Token", it) }
                if (method == "POST" || method == "PUT") {
                    setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                    doOutput = true
                    // Writing the body sends the request, so it must happen before responseCode is
                    // read; a null body is sent as "{}".
                    OutputStreamWriter(outputStream, Charsets.UTF_8).use { writer ->
                        writer.write(body?.toString() ?: "{}")
                        writer.flush()
                    }
                }
            }
            val code = conn.responseCode
            // errorStream may be null, which leaves raw as an empty string.
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            val raw = stream?.let { BufferedReader(InputStreamReader(it, Charsets.UTF_8)).use { r -> r.readText() } }.orEmpty()
            // Only text starting with "{" is parsed, so arrays, HTML or malformed JSON leave json
            // null.
            val json = runCatching { if (raw.trimStart().startsWith("{")) JSONObject(raw) else null }.getOrNull()
            // A 2xx with a non-JSON body still succeeds, while 200 with {"success":false} fails.
            val success = code in 200..299 && (json == null || json.optBoolean("success", true))
            val message = if (!success) extractErrorMessage(json, code, raw) else null
            ApiResult(success, code, json, message)
        } catch (e: Exception) {
            // Code 0 marks that no HTTP status was obtained, for example on timeout or a bad URL.
            ApiResult(false, 0, null, "Koneksi ke server gagal: ${e.message ?: "Periksa jaringan"}")
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * Tries, in order, the first non-blank entry of any field array in "errors", then "message",
     * then "error". It then falls back to a fixed text for known status codes, then the raw body
     * if under 180 characters, then a generic HTTP text.
     */
    private fun extractErrorMessage(json: JSONObject?, code: Int, rawText: String): String {
        val errs = json?.optJSONObject("errors")
        if (errs != null) {
            val keys = errs.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                val arr = errs.optJSONArray(k)
                val first = arr?.optString(0)
                if (!first.isNullOrBlank()) return first
            }
        }
        val msg = json?.optString("message", "")?.ifBlank { json?.optString("error", "") }
        if (!msg.isNullOrBlank()) return msg
        return when (code) {
            401 -> "Sesi login habis. Silakan login ulang."
            403 -> "Anda tidak memiliki izin untuk aksi ini."
            404 -> "Endpoint atau data tidak ditemukan (404)."
            419 -> "Sesi kadaluarsa (419). Silakan muat ulang."
            500 -> "Terjadi kesalahan di server (500)."
            else -> rawText.takeIf { it.isNotBlank() && it.length < 180 } ?: "Request gagal (HTTP $code)"
        }
    }
}
