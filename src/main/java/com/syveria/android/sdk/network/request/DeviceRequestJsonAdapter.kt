/*
 * Maps DeviceRequest to and from a flat JSON object of eight string fields, and only device is
 * required. Two string adapters are kept: a non-null one for device and a nullable one shared by
 * the other seven fields. fromJson fills locals key by key and builds the request after the object
 * closes. toJson writes all eight keys in the order of options, so the keys it writes are the ones
 * the reader matches.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [DeviceRequest].
 *
 * The order of [options] defines the index returned by `selectName(...)`.
 */
class DeviceRequestJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceRequest>() {
    private val options = JsonReader.Options.of(
        "device",
        "platform",
        "model",
        "model_localized",
        "device_id",
        "device_name",
        "system_version",
        "system_name"
    )

    /**
     * This non-null variant is used only for device.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "device")
    /**
     * One nullable adapter serves the seven optional keys; a JSON null and an absent key both
     * leave the property null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "platform")

    override fun fromJson(reader: JsonReader): DeviceRequest {
        var device: String? = null
        var platform: String? = null
        var model: String? = null
        var modelLocalized: String? = null
        var deviceId: String? = null
        var deviceName: String? = null
        var systemVersion: String? = null
        var systemName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow options, so "device_id" is 4 and fills deviceId; an unknown key
            // returns -1 and is skipped with its value.
            when (reader.selectName(options)) {
                // A device key that is present with a null value is rejected here with
                // unexpectedNull.
                0 -> device = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("device", "device", reader)
                1 -> platform = nullableStringAdapter.fromJson(reader)
                2 -> model = nullableStringAdapter.fromJson(reader)
                3 -> modelLocalized = nullableStringAdapter.fromJson(reader)
                4 -> deviceId = nullableStringAdapter.fromJson(reader)
                5 -> deviceName = nullableStringAdapter.fromJson(reader)
                6 -> systemVersion = nullableStringAdapter.fromJson(reader)
                7 -> systemName = nullableStringAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Only device is checked: {"platform":"x"} throws missingProperty for device, while
        // {"device":"x"} builds a request with every other field null. The camelCase locals are
        // passed to the snake_case constructor parameters.
        return DeviceRequest(
            device = device ?: throw Util.missingProperty("device", "device", reader),
            platform = platform,
            model = model,
            model_localized = modelLocalized,
            device_id = deviceId,
            device_name = deviceName,
            system_version = systemVersion,
            system_name = systemName
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceRequest?) {
        // A null root value is rejected, so callers must wrap the adapter with nullSafe() to write
        // nullable values.
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        // The names written here must stay the same as those in options, or JSON written by this
        // adapter would no longer read back into the same fields.
        writer.name("device"); stringAdapter.toJson(writer, value_.device)
        writer.name("platform"); nullableStringAdapter.toJson(writer, value_.platform)
        writer.name("model"); nullableStringAdapter.toJson(writer, value_.model)
        writer.name("model_localized"); nullableStringAdapter.toJson(writer, value_.model_localized)
        writer.name("device_id"); nullableStringAdapter.toJson(writer, value_.device_id)
        writer.name("device_name"); nullableStringAdapter.toJson(writer, value_.device_name)
        writer.name("system_version"); nullableStringAdapter.toJson(writer, value_.system_version)
        writer.name("system_name"); nullableStringAdapter.toJson(writer, value_.system_name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(DeviceRequest)"
}
