package id.norvavan.printerservice

import org.json.JSONObject

/**
 * One answer of the POS server: success, the HTTP code (0 when no connection), the JSON body when
 * it was an object, and the error message that PosApiClient extracted.
 */
data class ApiResult(
    val success: Boolean,
    val code: Int,
    val json: JSONObject?,
    val message: String?
)
