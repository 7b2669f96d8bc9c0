/*
 * Converts SignInVoucherRequest to and from a JSON object with snake_case keys, where all six
 * properties are required. fromJson reads keys in any order into local nullable holders, matching
 * each name through the options table, and builds the request only after the object closes. toJson
 * writes the six keys in a fixed order. The three delegate adapters are built once from the Moshi
 * instance passed in and are reused in both directions, with stringAdapter shared by all four
 * string properties.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SignInVoucherRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SignInVoucherRequest>() {
    /**
     * The position of each name in this list is the index selectName returns, so the list must
     * stay aligned with branches 0 to 5 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x_syveria_id", "app_platform",
        "app_version_code", "app_version", "voucher_code", "device")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "x_syveria_id")

    private val appVersionCodeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "appVersionCode")

    private val deviceAdapter: JsonAdapter<DeviceRequest> = moshi.adapter(DeviceRequest::class.java,
        emptySet(), "device")

    /**
     * The capacity 42 is the exact length of the result: 21 characters for the prefix, 20 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("SignInVoucherRequest").append(')') }

    override fun fromJson(reader: JsonReader): SignInVoucherRequest {
        var xSyveriaId: String? = null
        var appPlatform: String? = null
        var appVersionCode: Int? = null
        var appVersion: String? = null
        var voucherCode: String? = null
        var device: DeviceRequest? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails here with unexpectedNull, while
                // an absent key is caught after the loop with missingProperty; a key repeated in
                // the object overwrites the earlier value.
                0 -> xSyveriaId = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("x_syveria_id", "x_syveria_id", reader)
                1 -> appPlatform = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("appPlatform", "app_platform", reader)
                2 -> appVersionCode = appVersionCodeAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("appVersionCode", "app_version_code", reader)
                3 -> appVersion = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("appVersion", "app_version", reader)
                4 -> voucherCode = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("voucher_code", "voucher_code", reader)
                5 -> device = deviceAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("device", "device", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A holder still null at this point means its key never appeared, so construction stops at
        // the first missing one in parameter order.
        return SignInVoucherRequest(
            x_syveria_id = xSyveriaId ?: throw Util.missingProperty("x_syveria_id",
                "x_syveria_id", reader),
            appPlatform = appPlatform ?: throw Util.missingProperty("appPlatform",
                "app_platform", reader),
            appVersionCode = appVersionCode ?: throw Util.missingProperty("appVersionCode",
                "app_version_code", reader),
            appVersion = appVersion ?: throw Util.missingProperty("appVersion", "app_version",
                reader),
            voucher_code = voucherCode ?: throw Util.missingProperty("voucher_code",
                "voucher_code", reader),
            device = device ?: throw Util.missingProperty("device", "device", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SignInVoucherRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The order of the writes below fixes the key order of the output; fromJson does not rely
        // on that order because it matches keys by name.
        writer.beginObject()
        writer.name("x_syveria_id")
        stringAdapter.toJson(writer, value.x_syveria_id)
        writer.name("app_platform")
        stringAdapter.toJson(writer, value.appPlatform)
        writer.name("app_version_code")
        appVersionCodeAdapter.toJson(writer, value.appVersionCode)
        writer.name("app_version")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("voucher_code")
        stringAdapter.toJson(writer, value.voucher_code)
        writer.name("device")
        deviceAdapter.toJson(writer, value.device)
        writer.endObject()
    }
}
