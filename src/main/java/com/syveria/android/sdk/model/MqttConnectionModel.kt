package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The operator's MQTT broker for the CAS push messages.
 */
@JsonClass(generateAdapter = true)
data class MqttConnectionModel(
    @Json(name = "host") val host: String?,
    @Json(name = "port") val port: Int?,
    @Json(name = "username") val username: String?,
    @Json(name = "password") val password: String?,
)
