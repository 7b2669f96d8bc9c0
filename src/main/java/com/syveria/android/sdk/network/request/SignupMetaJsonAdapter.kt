/*
 * Converts SignupMeta to and from a JSON object with the keys region, installation_address and
 * device_type, each handled as a nullable string by one shared Moshi String adapter. toJson writes
 * the three keys in that fixed order. fromJson maps each key to a when branch by its position in
 * options, skips unknown keys, and leaves any absent key null.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter to serialize SignupMeta to the exact contract.
 */

class SignupMetaJsonAdapter(moshi: Moshi) : JsonAdapter<SignupMeta>() {
    private val options: JsonReader.Options = JsonReader.Options.of("region", "installation_address", "device_type")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "region")

    /**
     * A null SignupMeta throws instead of being written as JSON null. A null property still gets
     * its name written, but Moshi drops that pair unless the writer has serializeNulls enabled.
     */
    override fun toJson(writer: JsonWriter, value_: SignupMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("region")
        nullableStringAdapter.toJson(writer, value_.region)
        writer.name("installation_address")
        nullableStringAdapter.toJson(writer, value_.installationAddress)
        writer.name("device_type")
        nullableStringAdapter.toJson(writer, value_.deviceType)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SignupMeta? {
        reader.beginObject()
        var region: String? = null
        var installationAddress: String? = null
        var deviceType: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> region = nullableStringAdapter.fromJson(reader)
                1 -> installationAddress = nullableStringAdapter.fromJson(reader)
                2 -> deviceType = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name must be
                    // skipped before its value; extra keys are discarded this way.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SignupMeta(
            region = region,
            installationAddress = installationAddress,
            deviceType = deviceType,
        )
    }

    /**
     * The capacity 32 is the exact length of GeneratedJsonAdapter(SignupMeta): 21 + 10 + 1.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("SignupMeta").append(')')
    }
}
