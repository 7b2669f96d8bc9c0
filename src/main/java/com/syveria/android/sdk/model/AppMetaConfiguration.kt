/*
 * Holds the app's meta settings, read from the meta key of an app configuration. @Json maps each
 * snake_case wire name to its property, for example whatsapp_qrcode to whatsappSupportUrl and
 * secure_player to playerType.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is a nullable var that defaults to null, so a missing key leaves it null and the
 * object can be built from an empty JSON object.
 */
@JsonClass(generateAdapter = true)
class AppMetaConfiguration(
    @Json(name = "welcome_message")
    var welcomeMessage: LanguageTranslation? = null,

    @Json(name = "info")
    var info: AppInfoConfiguration? = null,

    @Json(name = "whatsapp_qrcode")
    var whatsappSupportUrl: String? = null,

    @Json(name = "whatsapp_support")
    var whatsappSupport: LanguageTranslation? = null,

    @Json(name = "locale_currency")
    var localeCurrency: String? = null,

    @Json(name = "locale_currency_symbol")
    var localeCurrencySymbol: String? = null,

    @Json(name = "signin_method")
    var signinMethod: String? = null,

    @Json(name = "secure_player")
    var playerType: String? = null,

    @Json(name = "player_latency")
    var playerLatency: String? = null,

    @Json(name = "udp_encryption")
    var udpEncryption: Boolean? = null,

    @Json(name = "udpxy_encryption")
    var udpxyEncryption: Boolean? = null,
)
