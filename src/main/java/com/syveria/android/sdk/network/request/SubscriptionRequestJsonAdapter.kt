/*
 * Serializes SubscriptionRequest to a JSON object keyed uuid, eth_mac_address, channel_id,
 * media_uuid and service_type, and parses it back. uuid is the only required field. It is written
 * with the non-null adapter and checked twice on read: once for an explicit JSON null, and once
 * after the loop for a key that never appeared. The other four fields use the nullable adapter and
 * stay null when absent. Key names differ from property names, for example eth_mac_address maps to
 * ethernetAddress and media_uuid to mediaId.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter to serialize SubscriptionRequest to the exact contract.
 */

class SubscriptionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("uuid", "eth_mac_address", "channel_id", "media_uuid", "service_type")
    /**
     * The String adapter can still return null for a JSON null token, which is why the uuid branch
     * tests the result.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "uuid")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "ethernetAddress")

    override fun toJson(writer: JsonWriter, value_: SubscriptionRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uuid")
        stringAdapter.toJson(writer, value_.uuid)
        writer.name("eth_mac_address")
        nullableStringAdapter.toJson(writer, value_.ethernetAddress)
        writer.name("channel_id")
        nullableStringAdapter.toJson(writer, value_.channelId)
        writer.name("media_uuid")
        nullableStringAdapter.toJson(writer, value_.mediaId)
        writer.name("service_type")
        nullableStringAdapter.toJson(writer, value_.serviceType)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): SubscriptionRequest? {
        reader.beginObject()
        var uuid: String? = null
        var ethernetAddress: String? = null
        var channelId: String? = null
        var mediaId: String? = null
        var serviceType: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    uuid = stringAdapter.fromJson(reader)
                    // For example, {"uuid": null} fails here with an unexpected-null error, before
                    // the missing-property check is reached.
                    if (uuid == null) {
                        throw Util.unexpectedNull("uuid", "uuid", reader)
                    }
                }
                1 -> ethernetAddress = nullableStringAdapter.fromJson(reader)
                2 -> channelId = nullableStringAdapter.fromJson(reader)
                3 -> mediaId = nullableStringAdapter.fromJson(reader)
                4 -> serviceType = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is reached when uuid never appeared, as in {"channel_id":"7"}. It also narrows uuid
        // to non-null for the constructor call.
        if (uuid == null) {
            throw Util.missingProperty("uuid", "uuid", reader)
        }
        return SubscriptionRequest(
            uuid = uuid,
            ethernetAddress = ethernetAddress,
            channelId = channelId,
            mediaId = mediaId,
            serviceType = serviceType,
        )
    }

    /**
     * The capacity 41 is the exact length of GeneratedJsonAdapter(SubscriptionRequest).
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SubscriptionRequest").append(')')
    }
}
