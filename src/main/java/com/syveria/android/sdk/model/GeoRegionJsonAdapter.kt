/*
 * Reads and writes GeoRegion as a JSON object for Moshi. fromJson matches each key by its index in
 * options, stores the value, and clears that field's bit in a mask. It then builds the object with
 * the plain constructor when all seven keys were seen, or through the cached reflective
 * default-arguments constructor otherwise. Every field goes through a nullable adapter, so a JSON
 * null is accepted anywhere and stored as null.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GeoRegionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<GeoRegion>() {
    /**
     * Positions 0 to 6 here are both the branch numbers in fromJson and the mask bits, so all
     * three must follow any reordering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "division",
            "region", "code", "country", "country_iso", "postal_code")

    /**
     * The boxed Int type lets id hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(), "division")

    /**
     * This is filled by the first object built with missing keys and reused after that; a race
     * only causes a repeat lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GeoRegion>? = null

    /**
     * 31 is the length of GeneratedJsonAdapter(GeoRegion): 21 + 9 + 1 characters.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("GeoRegion").append(')') }

    override fun fromJson(reader: JsonReader): GeoRegion {
        // A set bit n means parameter n was not seen and should take its default.
        var mask0 = -1
        var id: Int? = null
        var division: String? = null
        var region: String? = null
        var code: String? = null
        var country: String? = null
        var countryIso: String? = null
        var postalCode: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    division = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    region = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    country = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    countryIso = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    postalCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                -1 -> {
                    // Unrecognised keys are skipped together with their full value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every defaulted parameter was read, so the primary constructor can be used
        if (mask0 == 0xffffff80.toInt()) {
            return GeoRegion(id = id, division = division, region = region, code = code, country =
            country, countryIso = countryIso, postalCode = postalCode)
        } else {
            @Suppress("LocalVariableName")
            val localConstructor: Constructor<GeoRegion> = this.constructorRef ?: GeoRegion::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

            // The trailing null fills the marker parameter of the default-arguments constructor.
            return localConstructor.newInstance(id, division, region, code, country, countryIso,
                    postalCode, mask0,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: GeoRegion?) {
        // Whether null fields appear in the output follows the writer's serializeNulls setting.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("division")
        nullableStringAdapter.toJson(writer, value_.division)
        writer.name("region")
        nullableStringAdapter.toJson(writer, value_.region)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value_.country)
        writer.name("country_iso")
        nullableStringAdapter.toJson(writer, value_.countryIso)
        writer.name("postal_code")
        nullableStringAdapter.toJson(writer, value_.postalCode)
        writer.endObject()
    }
}
