/*
 * Describes one geographic region for Moshi, with every field optional and defaulting to null;
 * postal_code and country_iso map to camel-case properties.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeoRegion(
    @Json(name = "id")
    var id: Int? = null,
    @Json(name = "division")
    var division: String? = null,
    @Json(name = "region")
    var region: String? = null,
    @Json(name = "code")
    var code: String? = null,
    @Json(name = "country")
    var country: String? = null,
    @Json(name = "country_iso")
    var countryIso: String? = null,
    @Json(name = "postal_code")
    var postalCode: String? = null,
)
