/*
 * Optional personal details of a new subscriber sent at sign-up. age is sent as a string, and
 * every field may be null.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignupSubscriber(
    @Json(name = "first_name") val firstName: String? = null,
    @Json(name = "middle_name") val middleName: String? = null,
    @Json(name = "last_name") val lastName: String? = null,
    @Json(name = "genre") val genre: String? = null,
    @Json(name = "age") val age: String? = null,
)
