/*
 * A voucher read from JSON into mutable properties that all start as null, so any field the answer
 * leaves out stays null.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Voucher {
    @Json(name = "code") var code: String? = null
    @Json(name = "data") var voucherData: VoucherData? = null
    @Json(name = "id") var id: Int? = null
    @Json(name = "is_active") var isActive: Boolean? = null
    @Json(name = "max_redeems") var maxRedeems: Int? = null
    @Json(name = "name") var name: String? = null
    @Json(name = "type") var type: String? = null
    /**
     * Validity bounds stay the raw strings the server sends; nothing here parses them.
     */
    @Json(name = "valid_from") var validFrom: String? = null
    @Json(name = "valid_to") var validTo: String? = null
    @Json(name = "created_at") var createdAt: String? = null
}
