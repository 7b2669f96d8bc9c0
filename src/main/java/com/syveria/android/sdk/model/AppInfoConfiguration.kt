/*
 * The operator's contact address and social and legal links, read by a Moshi-generated adapter;
 * each field is optional and stays null when absent.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppInfoConfiguration(
    @Json(name = "email") val email: String? = null,
    @Json(name = "website") val website: String? = null,
    @Json(name = "instagram") val instagram: String? = null,
    @Json(name = "twitter") val twitter: String? = null,
    @Json(name = "privacy_policy") val privacyPolicyUrl: String? = null,
    @Json(name = "terms_of_usages") val termsOfUsagesUrl: String? = null,
)
