package com.syveria.android.sdk

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syveria.android.sdk.model.NetworkRequestError
import retrofit2.Call
import retrofit2.Response

/**
 * The project's error model for an unsuccessful response: the error body `{error_code, title,
 * message, data}` with the HTTP code attached. A body that is not such a JSON object still gives
 * an error carrying the HTTP code and status text.
 */
fun toApiError(response: Response<*>): NetworkRequestError? {
    val body = try {
        response.errorBody()?.string()
    } catch (e: Exception) {
        null
    }
    return body?.let { com.syveria.android.sdk.model.toApiError(it, response.code()) }
        ?: NetworkRequestError().apply {
            httpResponseCode = response.code()
            message = response.message()
        }
}

@JvmName("responseToApiError")
fun Response<*>.toApiError(): NetworkRequestError? = toApiError(this)

/**
 * The text as a JSON object, or null when it is not one.
 */
fun String.toGson(): JsonObject? = try {
    JsonParser.parseString(this).takeIf { it.isJsonObject }?.asJsonObject
} catch (e: Exception) {
    null
}

/**
 * What identifies a failed request in an analytics crash report: its method and URL.
 */
fun Call<*>.toSegmentation(): Map<String, Any> {
    val request = request()
    return mapOf(
        "method" to request.method,
        "url" to request.url.toString()
    )
}
