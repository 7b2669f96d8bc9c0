package com.syveria.android.sdk.model

import android.graphics.drawable.Drawable
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

/**
 * Reads the back end's error body `{error_code, title, message, data}`; the fields that only the
 * app sets (icon, throwable) are never read from JSON.
 */
private val errorGson = GsonBuilder()
    .setExclusionStrategies(object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean =
            f.declaredClass == Drawable::class.java || Throwable::class.java.isAssignableFrom(f.declaredClass)

        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    })
    .create()

/**
 * The error body as the project's error model with [code] as its HTTP code, or null when the body
 * is not a JSON object.
 */
fun toApiError(body: String, code: Int?): NetworkRequestError? {
    return try {
        // A "data" that is no object (most bodies send null) is left out: Gson's JsonObject field refuses it.
        val json = JsonParser.parseString(body).asJsonObject.apply { if (get("data")?.isJsonObject == false) remove("data") }
        errorGson.fromJson(json, NetworkRequestError::class.java)?.apply { httpResponseCode = code }
    } catch (e: Exception) {
        null
    }
}

@JvmName("bodyToApiError")
fun String.toApiError(code: Int? = null): NetworkRequestError? = toApiError(this, code)

/**
 * A request that failed without an answer (no network, timeout …) as the project's error model.
 */
fun Throwable.toApiError(): NetworkRequestError = NetworkRequestError(this)
