/*
 * Converts PaymentPartner to and from JSON with Moshi, mapping the key "provider_logo" to the logo
 * property. fromJson requires a non-null id and tracks in mask0 which of the three nullable string
 * properties appeared. When all three appeared, it calls the constructor directly. Otherwise it
 * calls a defaults constructor that it finds by reflection once and caches in constructorRef.
 * toJson writes the four properties in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PaymentPartnerJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentPartner>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "code",
            "provider_logo")

    /**
     * id is required: a JSON null returned by this adapter is turned into an error by fromJson's
     * check.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<PaymentPartner>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PaymentPartner").append(')')
    }

    override fun fromJson(reader: JsonReader): PaymentPartner {
        var id: Long? = null
        var name: String? = null
        var code: String? = null
        var logo: String? = null
        // Bit n stands for constructor parameter n. Bit 0 belongs to the required id and is never
        // cleared, while name, code and provider_logo clear bits 1, 2 and 3 when read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // Even an explicit JSON null clears the bit, so name becomes null instead of
                    // its default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    logo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff1 is -1 with 0xE cleared, which is reached only when all three optional keys
        // appeared. For example, {"id":5,"name":"x"} leaves mask0 at 0xfffffffd, so the reflective
        // branch runs and code and logo take their defaults.
        return if (mask0 == 0xfffffff1.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PaymentPartner(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    name = name, code = code, logo = logo
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (includes "marker" types)
            val localConstructor: Constructor<PaymentPartner> = this.constructorRef ?:
                    PaymentPartner::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The lookup uses Long::class.javaPrimitiveType so that it matches a primitive long id
            // parameter. The mask and then null for the marker follow the four property values.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name,
                code,
                logo,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PaymentPartner?) {
        // Rejects null rather than writing JSON null; use nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("provider_logo")
        nullableStringAdapter.toJson(writer, value_.logo)
        writer.endObject()
    }
}
