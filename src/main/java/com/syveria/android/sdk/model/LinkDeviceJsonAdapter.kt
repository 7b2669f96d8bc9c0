/*
 * Reads and writes LinkDevice as a JSON object with nine keys through Moshi's streaming reader and
 * writer. fromJson gathers each known key into a local and clears a bit in mask0 for every
 * defaulted constructor parameter it meets. When all of those were seen it calls the primary
 * constructor; otherwise it uses a reflectively found constructor, cached in constructorRef, that
 * applies defaults for the rest. isSelected is assigned after construction, and toJson writes all
 * nine keys in one fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LinkDeviceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LinkDevice>() {
    /**
     * selectName returns the index of the matched key in this list, so this order must match
     * branches 0 to 8 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "uuid",
        "platform", "model", "device", "device_name", "is_active", "eth_mac_address",
        "isSelected")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "uuid")

    /**
     * Shared by is_active and isSelected, both of which fromJson refuses to leave null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "active")

    @Volatile
    private var constructorRef: Constructor<LinkDevice>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("LinkDevice").append(')')
    }

    override fun fromJson(reader: JsonReader): LinkDevice {
        var id: Long? = null
        var uuid: String? = null
        var platform: String? = null
        var model: String? = null
        var device: String? = null
        var deviceName: String? = null
        var isActive: Boolean? = null
        var ethMacAddress: String? = null
        var isSelected: Boolean? = null
        // A cleared bit marks a defaulted constructor parameter that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // A key not in options is dropped along with its whole value, so the loop
                    // moves on to the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id fails here at once, while an absent id fails later with
                    // missingProperty. id has no default, so it sets no mask bit.
                    id =
                        this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)
                }
                1 -> {
                    uuid = this.nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the default instead of falling back to it.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    platform = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    model = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    device = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    deviceName = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    // Errors name the property active and the key is_active. Like id, it is
                    // required and has no mask bit.
                    isActive = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active",
                        "is_active", reader)
                }
                7 -> {
                    ethMacAddress = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    // isSelected is not a constructor parameter, so it has no mask bit and is
                    // applied after construction.
                    isSelected = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
                        "isSelected", reader)
                }
                else -> {}
            }
        }
        reader.endObject()
        val result: LinkDevice
        // -191 is -1 with bits 1 to 5 and bit 7 cleared (2+4+8+16+32+128 = 190), which happens
        // when all six defaulted keys were present. If only model is missing, bit 3 stays set and
        // mask0 is -183, which takes the else branch.
        if (mask0 == -191) {
            // Every defaulted parameter was read, so the primary constructor is enough
            result = LinkDevice(id = id ?: throw Util.missingProperty("id", "id", reader), uuid =
            uuid, platform = platform, model = model, device = device, deviceName = deviceName,
                active = isActive ?: throw Util.missingProperty("active", "is_active", reader),
                ethMacAddress = ethMacAddress)
        } else {
            // Missing parameters fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<LinkDevice> = this.constructorRef
                ?: LinkDevice::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // mask0 tells the constructor which arguments to replace with defaults, and the final
            // null fills the marker parameter. A missing id or is_active still throws before the
            // call.
            result = localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                uuid,
                platform,
                model,
                device,
                deviceName,
                isActive ?: throw Util.missingProperty("active", "is_active", reader),
                ethMacAddress,
                mask0,
                null
            )
        }
        // If isSelected was absent, the object keeps the value it already holds.
        result.isSelected = isSelected ?: result.isSelected
        return result
    }

    override fun toJson(writer: JsonWriter, value_: LinkDevice?) {
        // A null value throws instead of writing JSON null; wrapping the adapter with nullSafe()
        // handles null before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, value_.id)
        writer.name("uuid")
        this.nullableStringAdapter.toJson(writer, value_.uuid)
        writer.name("platform")
        this.nullableStringAdapter.toJson(writer, value_.platform)
        writer.name("model")
        this.nullableStringAdapter.toJson(writer, value_.model)
        writer.name("device")
        this.nullableStringAdapter.toJson(writer, value_.device)
        writer.name("device_name")
        this.nullableStringAdapter.toJson(writer, value_.deviceName)
        writer.name("is_active")
        this.booleanAdapter.toJson(writer, value_.active)
        writer.name("eth_mac_address")
        this.nullableStringAdapter.toJson(writer, value_.ethMacAddress)
        writer.name("isSelected")
        this.booleanAdapter.toJson(writer, value_.isSelected)
        writer.endObject()
    }
}
