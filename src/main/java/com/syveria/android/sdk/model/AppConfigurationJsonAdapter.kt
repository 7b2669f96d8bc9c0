/*
 * Converts AppConfiguration to and from JSON, handing the nested meta object to an
 * AppMetaConfiguration adapter obtained from Moshi. All six properties are nullable, so fromJson
 * never rejects a null. Instead it records in mask which keys were present and picks either the
 * plain constructor or Kotlin's default-arguments constructor, so absent keys take the class's
 * defaults. That reflective constructor is looked up the first time it is needed and cached in
 * constructorRef for later calls.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppConfiguration>() {
    private val options: JsonReader.Options = JsonReader.Options.of("app_key", "tenant_id",
        "country", "locale", "meta", "identifier")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "key")

    private val nullableAppMetaConfigurationAdapter: JsonAdapter<AppMetaConfiguration?> =
        moshi.adapter(AppMetaConfiguration::class.java, emptySet(), "meta")

    /**
     * Volatile so that a constructor cached by one thread is seen by others. Two threads may both
     * look it up the first time, and each stores the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AppConfiguration>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("AppConfiguration").append(')')
    }

    override fun fromJson(reader: JsonReader): AppConfiguration {
        var key: String? = null
        var tenantId: String? = null
        var country: String? = null
        var locale: String? = null
        var meta: AppMetaConfiguration? = null
        var identifier: String? = null
        // Starts with every bit set, and each key read clears its own bit, from 1 for app_key up
        // to 32 for identifier. A key that is present with a null value still clears its bit, so
        // an explicit null overrides the default.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    key = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    tenantId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    country = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    locale = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    meta = nullableAppMetaConfigurationAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    identifier = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                -1 -> {
                    // Unknown keys are skipped, name and value together, and leave mask unchanged.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 means all six properties were read, so no defaults are needed
        if (mask == -64) {
            return AppConfiguration(
                key = key,
                tenantId = tenantId,
                country = country,
                locale = locale,
                meta = meta,
                identifier = identifier,
            )
        } else {
            // Worked case: JSON with only app_key and country leaves mask = -1 & ~1 & ~4 = -6, so
            // this branch runs. Kotlin's synthetic constructor reads the still-set bits 2, 8, 16
            // and 32 as use-the-default for tenantId, locale, meta and identifier. The trailing
            // null fills the DEFAULT_CONSTRUCTOR_MARKER parameter.
            val localConstructor: Constructor<AppConfiguration> = this.constructorRef
                ?: AppConfiguration::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    AppMetaConfiguration::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(key, tenantId, country, locale, meta, identifier,
                mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppConfiguration?) {
        // Rejects a null value; only wrapping with nullSafe() allows writing null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("app_key")
        nullableStringAdapter.toJson(writer, value_.key)
        writer.name("tenant_id")
        nullableStringAdapter.toJson(writer, value_.tenantId)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value_.country)
        writer.name("locale")
        nullableStringAdapter.toJson(writer, value_.locale)
        writer.name("meta")
        nullableAppMetaConfigurationAdapter.toJson(writer, value_.meta)
        writer.name("identifier")
        nullableStringAdapter.toJson(writer, value_.identifier)
        writer.endObject()
    }
}
