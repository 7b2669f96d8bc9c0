/*
 * Converts SignInRequest to and from JSON. Every key is required except token, and when token is
 * absent the class supplies its own default. fromJson collects values into locals and uses a bit
 * mask to track whether token was seen. It then calls either the normal constructor or, when token
 * was missing, Kotlin's synthetic defaults constructor, which it finds by reflection and caches.
 * toJson always writes all six keys in order.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignInRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SignInRequest>() {

    @Volatile
    private var constructorRef: Constructor<SignInRequest>? = null

    private val options = JsonReader.Options.of(
        "x_syveria_id",
        "app_platform",
        "app_version_code",
        "app_version",
        "token",
        "device"
    )

    /**
     * Shared by "x_syveria_id", "app_platform" and "app_version".
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java, kotlin.collections.emptySet(), "x_syveria_id"
    )

    private val intAdapter = moshi.adapter<Int>(
        Int::class.java, kotlin.collections.emptySet(), "appVersionCode"
    )

    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java, kotlin.collections.emptySet(), "token"
    )

    private val deviceRequestAdapter = moshi.adapter<DeviceRequest>(
        DeviceRequest::class.java, kotlin.collections.emptySet(), "device"
    )

    override fun toString(): String = "GeneratedJsonAdapter(SignInRequest)"

    /**
     * A required key that arrives as JSON null fails at once with unexpectedNull. A required key
     * that never appears fails after the object ends with missingProperty. Example: when every key
     * except token is present, mask stays -1 and the reflective path runs. When token is present,
     * even as null, mask becomes -1 and ~16 = -17, and the direct constructor is used.
     */
    override fun fromJson(reader: JsonReader): SignInRequest {
        var x_syveria_id: String? = null
        var appPlatform: String? = null
        var appVersionCode: Int? = null
        var appVersion: String? = null
        var token: String? = null
        var device: DeviceRequest? = null
        // Bit 4 is cleared when "token" is present; otherwise its default value is used
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> x_syveria_id = this.stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("x_syveria_id", "x_syveria_id", reader)
                1 -> appPlatform = this.stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("appPlatform", "app_platform", reader)
                2 -> appVersionCode = this.intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("appVersionCode", "app_version_code", reader)
                3 -> appVersion = this.stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("appVersion", "app_version", reader)
                4 -> {
                    token = this.nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when token is JSON null, so an explicit null
                    // replaces the default instead of falling back to it.
                    mask = mask and (1 shl 4).inv()
                }
                5 -> device = this.deviceRequestAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("device", "device", reader)
            }
        }
        reader.endObject()
        // Only token can take a default, so -17 means it was supplied and the plain constructor is
        // enough.
        if (mask == (1 shl 4).inv()) {
            return SignInRequest(
                x_syveria_id = x_syveria_id ?: throw Util.missingProperty("x_syveria_id", "x_syveria_id", reader),
                appPlatform = appPlatform ?: throw Util.missingProperty("appPlatform", "app_platform", reader),
                appVersionCode = appVersionCode ?: throw Util.missingProperty("appVersionCode", "app_version_code", reader),
                appVersion = appVersion ?: throw Util.missingProperty("appVersion", "app_version", reader),
                token = token,
                device = device ?: throw Util.missingProperty("device", "device", reader)
            )
        }
        // The synthetic constructor takes the six values plus the mask and a marker; bit 4 set
        // tells it to use token's default instead of the passed value.
        val localConstructor: Constructor<SignInRequest> = this.constructorRef
            ?: SignInRequest::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                DeviceRequest::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Required values are checked again here, so a missing required key fails before the
        // constructor runs.
        return localConstructor.newInstance(
            x_syveria_id ?: throw Util.missingProperty("x_syveria_id", "x_syveria_id", reader),
            appPlatform ?: throw Util.missingProperty("appPlatform", "app_platform", reader),
            appVersionCode ?: throw Util.missingProperty("appVersionCode", "app_version_code", reader),
            appVersion ?: throw Util.missingProperty("appVersion", "app_version", reader),
            token,
            device ?: throw Util.missingProperty("device", "device", reader),
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SignInRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x_syveria_id")
        this.stringAdapter.toJson(writer, value.x_syveria_id)
        writer.name("app_platform")
        this.stringAdapter.toJson(writer, value.appPlatform)
        writer.name("app_version_code")
        this.intAdapter.toJson(writer, value.appVersionCode)
        writer.name("app_version")
        this.stringAdapter.toJson(writer, value.appVersion)
        writer.name("token")
        // A null token is written through the nullable adapter, so whether the key appears depends
        // on the writer's serializeNulls setting.
        this.nullableStringAdapter.toJson(writer, value.token)
        writer.name("device")
        this.deviceRequestAdapter.toJson(writer, value.device)
        writer.endObject()
    }
}
