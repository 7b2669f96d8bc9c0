/*
 * Converts VoucherRedeemRequest to and from a JSON object keyed voucher_code, platform and
 * model_name. voucher_code and platform are required non-null strings. They are written with the
 * non-null adapter and enforced on read: an explicit JSON null raises an unexpected-null error,
 * and a key that never appears raises a missing-property error. model_name is optional and
 * defaults to null, and unknown keys are skipped.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter to serialize and deserialize VoucherRedeemRequest to the exact contract.
 */

class VoucherRedeemRequestJsonAdapter(moshi: Moshi) : JsonAdapter<VoucherRedeemRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("voucher_code", "platform", "model_name")
    /**
     * The same non-null adapter serves both voucher_code and platform, in toJson and in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "voucher_code")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "modelName")

    override fun toJson(writer: JsonWriter, value_: VoucherRedeemRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("voucher_code")
        stringAdapter.toJson(writer, value_.voucher_code)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.name("model_name")
        nullableStringAdapter.toJson(writer, value_.modelName)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): VoucherRedeemRequest? {
        reader.beginObject()
        var voucher_code: String? = null
        var platform: String? = null
        var modelName: String? = null
        while (reader.hasNext()) {
            // Branch numbers follow the order in options: 0 is voucher_code, 1 is platform, 2 is
            // model_name.
            when (reader.selectName(options)) {
                0 -> {
                    voucher_code = stringAdapter.fromJson(reader)
                    if (voucher_code == null) {
                        throw Util.unexpectedNull("voucher_code", "voucher_code", reader)
                    }
                }
                // For example, {"voucher_code":"A1","platform":null} throws here, while omitting
                // platform entirely throws at the check after endObject.
                1 -> {
                    platform = stringAdapter.fromJson(reader)
                    if (platform == null) {
                        throw Util.unexpectedNull("platform", "platform", reader)
                    }
                }
                2 -> modelName = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run only after the whole object is consumed. voucher_code is checked first,
        // so an object missing both keys reports voucher_code.
        if (voucher_code == null) {
            throw Util.missingProperty("voucher_code", "voucher_code", reader)
        }
        if (platform == null) {
            throw Util.missingProperty("platform", "platform", reader)
        }
        return VoucherRedeemRequest(
            voucher_code = voucher_code,
            platform = platform,
            modelName = modelName,
        )
    }

    /**
     * The capacity 42 is the exact length of GeneratedJsonAdapter(VoucherRedeemRequest).
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("VoucherRedeemRequest").append(')')
    }
}
