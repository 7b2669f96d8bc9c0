/*
 * Holds one payment transaction for JSON mapping. Every field is nullable, so a missing or null
 * key leaves its property null. Each property has both a Gson and a Moshi name annotation, so
 * either library maps the same snake_case keys. Meta nests the object found under "meta".
 */
package com.syveria.android.sdk.network.request

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * generateAdapter = true makes Moshi use a generated adapter class for this type instead of
 * reflection.
 */
@JsonClass(generateAdapter = true)
data class PaymentTransaction(
    @field:SerializedName("id") @Json(name = "id") val id: Int?,
    @field:SerializedName("amount") @Json(name = "amount") val amount: String?,
    @field:SerializedName("confirmed") @Json(name = "confirmed") val confirmed: Boolean?,
    @field:SerializedName("created_at") @Json(name = "created_at") val createdAt: Date?,
    @field:SerializedName("meta") @Json(name = "meta") val meta: Meta?,
    @field:SerializedName("type") @Json(name = "type") val type: String?
) {
    @JsonClass(generateAdapter = true)
    data class Meta(
        @field:SerializedName("through") @Json(name = "through") val through: String?,
        @field:SerializedName("transaction") @Json(name = "transaction") val transaction: String?,
        @field:SerializedName("title") @Json(name = "title") val title: String?
    )
}
