/*
 * Converts between the JSON object of a device logout reply and DeviceLogoutResponse. fromJson
 * walks the keys once and sends each value, by its index in options, to the adapter for that
 * field. toJson writes the three keys back in a fixed order through the same adapters, which are
 * looked up once at construction. Only max_active_devices is required; message and devices stay
 * null when absent.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.LinkDevice
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
internal class DeviceLogoutResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeviceLogoutResponse>() {
    /**
     * The index order here is what the when branches in fromJson match on. If these names are
     * reordered, those branches must be renumbered.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "max_active_devices",
        "devices")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "message")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "maxActiveDevice")

    private val devicesAdapter: JsonAdapter<List<LinkDevice>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LinkDevice::class.java), emptySet(), "devices")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DeviceLogoutResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): DeviceLogoutResponse? {
        var message: String? = null
        var maxActiveDevice: Int? = null
        var devices: List<LinkDevice>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped first and
                    // then its whole value.
                    reader.skipName();
                    reader.skipValue()
                }
                0 -> message = this.stringAdapter.fromJson(reader)
                // A key that is present with a null value fails here, with the JSON path. A key
                // that never appears is caught after the loop instead.
                1 -> maxActiveDevice = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("maxActiveDevice", "max_active_devices", reader)
                2 -> devices = this.devicesAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Repeated keys are not rejected: {"max_active_devices":2,"max_active_devices":3} yields
        // 3.
        return DeviceLogoutResponse(
            message = message, maxActiveDevice = maxActiveDevice
                ?: throw Util.missingProperty("maxActiveDevice", "max_active_devices", reader),
            devices = devices
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeviceLogoutResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        this.stringAdapter.toJson(writer, value_.message)
        writer.name("max_active_devices")
        this.intAdapter.toJson(writer, value_.maxActiveDevice)
        writer.name("devices")
        this.devicesAdapter.toJson(writer, value_.devices)
        writer.endObject()
    }
}
