/*
 * Reads and writes AuthMobileRequest as a JSON object with the keys country_iso,
 * country_phone_code and mobile. Only mobile is required: a null mobile fails at once, and a
 * missing one fails after the object ends. Both country fields may be null or absent and then stay
 * null. Unknown keys are skipped, and writing emits the three keys in a fixed order.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthMobileRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthMobileRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("country_iso",
        "country_phone_code", "mobile")

    /**
     * This adapter is typed String? so a JSON null passes through as null for both country fields
     * instead of raising an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "countryIso")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "mobile")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("AuthMobileRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): AuthMobileRequest {
        var countryIso: String? = null
        var countryPhoneCode: String? = null
        var mobile: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Key order in the input is irrelevant, and a repeated key keeps its last value.
                0 -> countryIso = nullableStringAdapter.fromJson(reader)
                1 -> countryPhoneCode = nullableStringAdapter.fromJson(reader)
                2 -> mobile = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mobile", "mobile",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"mobile":"123"}, the result has mobile "123" and both countryIso and
        // countryPhoneCode null.
        return AuthMobileRequest(
            countryIso = countryIso,
            countryPhoneCode = countryPhoneCode,
            mobile = mobile ?: throw Util.missingProperty("mobile", "mobile", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AuthMobileRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("country_iso")
        nullableStringAdapter.toJson(writer, value_.countryIso)
        writer.name("country_phone_code")
        nullableStringAdapter.toJson(writer, value_.countryPhoneCode)
        writer.name("mobile")
        stringAdapter.toJson(writer, value_.mobile)
        writer.endObject()
    }
}
