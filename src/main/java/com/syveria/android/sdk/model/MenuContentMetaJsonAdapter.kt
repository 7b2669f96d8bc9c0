/*
 * Reads and writes MenuContentMeta as a JSON object with five optional string keys. fromJson
 * records in a bit mask which keys it saw. When some keys are absent, it builds the object through
 * the constructor that applies Kotlin defaults, and it caches that reflective lookup in
 * constructorRef. toJson names all five keys in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

@Suppress("NAME_SHADOWING")
class MenuContentMetaJsonAdapter(moshi: Moshi) : JsonAdapter<MenuContentMeta>() {

    private val options: JsonReader.Options = JsonReader.Options.of("placement", "description", "android_app_link",
            "app_download_url", "packages")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "placement")

    /**
     * Volatile so that a constructor found on one thread is seen by other threads. Two threads may
     * both look it up, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<MenuContentMeta>? = null

    override fun toString(): String = StringBuilder(37).run {
        append("GeneratedJsonAdapter(MenuContentMeta)")
        return toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): MenuContentMeta {
        reader.beginObject()
        var placement: String? = null
        var description: String? = null
        var androidAppLink: String? = null
        var appDownloadUrl: String? = null
        var packages: String? = null
        // Starts with all bits set. Bit i is cleared when the key at options index i is read, even
        // if its value is JSON null, so a bit that is still set means the default should be used.
        var mask0 = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    placement = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    androidAppLink = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    appDownloadUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    packages = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The five keys clear bits 0 to 4, and -1 with its low five bits cleared is -32. This case
        // therefore matches only when every key was present.
        if (mask0 == -32) {
            // All parameters with defaults are set, invoke the constructor directly
            return MenuContentMeta(
                    placement = placement,
                    description = description,
                    androidAppLink = androidAppLink,
                    appDownloadUrl = appDownloadUrl,
                    packages = packages)
        }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<MenuContentMeta> = this.constructorRef
                ?: MenuContentMeta::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }

        // Example: if only placement and packages are present, the mask is -1 & ~1 & ~16 = -18.
        // That leaves bits 1 to 3 set, so description, androidAppLink and appDownloadUrl take
        // their defaults. The trailing null fills the marker parameter.
        return localConstructor.newInstance(placement, description, androidAppLink, appDownloadUrl, packages, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: MenuContentMeta?) {
        // Null values must be handled by wrapping this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("placement")
        nullableStringAdapter.toJson(writer, value_.placement)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("android_app_link")
        nullableStringAdapter.toJson(writer, value_.androidAppLink)
        writer.name("app_download_url")
        nullableStringAdapter.toJson(writer, value_.appDownloadUrl)
        writer.name("packages")
        nullableStringAdapter.toJson(writer, value_.packages)
        writer.endObject()
    }
}
