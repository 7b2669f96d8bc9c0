/*
 * Converts AuthRequest to and from a six-field JSON object, mapping snake_case names such as
 * app_version_code onto the Kotlin properties. fromJson routes each value by its options index to
 * the string, int or DeviceRequest adapter, and builds the request only after the object closes;
 * toJson writes the same names in a fixed order. The three delegate adapters are fetched from
 * Moshi once, when this adapter is constructed, and reused on every call.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter generated for [AuthRequest].
 */
public class AuthRequestJsonAdapter(moshi: Moshi) : JsonAdapter<AuthRequest>() {
    /**
     * Capacity 33 is the exact length of the result: 20 characters of prefix, 11 of AuthRequest
     * and the two brackets.
     */
    public override fun toString(): String {
        return buildString(33) {
            append("GeneratedJsonAdapter").append('(').append("AuthRequest").append(')')
        }
    }

    /**
     * fromJson's branches rely on this index order: selectName gives 0 for signature up to 5 for
     * device.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("signature", "x_syveria_id",
            "app_platform", "app_version_code", "app_version", "device")

    /**
     * One adapter serves all four string fields; the label names only the first of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "signature")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "appVersionCode")

    private val deviceRequestAdapter: JsonAdapter<DeviceRequest> =
            moshi.adapter(DeviceRequest::class.java, emptySet(), "device")

    public override fun fromJson(reader: JsonReader): AuthRequest {
        var signature: String? = null
        var x_syveria_id: String? = null
        var appPlatform: String? = null
        var appVersionCode: Int? = null
        var appVersion: String? = null
        var device: DeviceRequest? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 without consuming an unmatched name, so that branch must skip
            // the name and then its whole value, nested or not, before the loop continues.
            when (reader.selectName(options)) {
                // A JSON null for any field throws at once, naming both its Kotlin and JSON names;
                // a repeated key simply keeps the last value read.
                0 -> signature = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "signature", "signature", reader)
                1 -> x_syveria_id = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("x_syveria_id", "x_syveria_id", reader)
                2 -> appPlatform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "appPlatform", "app_platform", reader)
                3 -> appVersionCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "appVersionCode", "app_version_code", reader)
                4 -> appVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "appVersion", "app_version", reader)
                5 -> device = deviceRequestAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "device", "device", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are detected only here, after the whole object is read; the checks run in
        // constructor order, so a body lacking every field reports signature.
        return AuthRequest(
            signature = signature ?: throw Util.missingProperty("signature", "signature", reader),
            x_syveria_id = x_syveria_id ?: throw Util.missingProperty("x_syveria_id",
                    "x_syveria_id", reader),
            appPlatform = appPlatform ?: throw Util.missingProperty("appPlatform", "app_platform",
                    reader),
            appVersionCode = appVersionCode ?: throw Util.missingProperty("appVersionCode",
                    "app_version_code", reader),
            appVersion = appVersion ?: throw Util.missingProperty("appVersion", "app_version",
                    reader),
            device = device ?: throw Util.missingProperty("device", "device", reader)
        )
    }

    /**
     * A null AuthRequest fails fast; an adapter wrapped with nullSafe writes JSON null instead.
     */
    public override fun toJson(writer: JsonWriter, value_: AuthRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("signature")
        stringAdapter.toJson(writer, value_.signature)
        writer.name("x_syveria_id")
        stringAdapter.toJson(writer, value_.x_syveria_id)
        writer.name("app_platform")
        stringAdapter.toJson(writer, value_.appPlatform)
        writer.name("app_version_code")
        intAdapter.toJson(writer, value_.appVersionCode)
        writer.name("app_version")
        stringAdapter.toJson(writer, value_.appVersion)
        writer.name("device")
        deviceRequestAdapter.toJson(writer, value_.device)
        writer.endObject()
    }
}
