/*
 * Converts MenuContentModel to and from JSON with Moshi, matching each key by its position in a
 * fixed option list. fromJson collects fields into locals and uses an int mask to track which
 * optional fields appeared. When all of them appeared it calls the primary constructor. Otherwise
 * it calls the Kotlin default-arguments constructor, which it finds by reflection once and then
 * caches. toJson writes every key in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MenuContentModelJsonAdapter(moshi: Moshi) : JsonAdapter<MenuContentModel>() {

    /**
     * The index of each name here is what selectName returns, so this list must stay aligned with
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "name", "name_tr", "fallback_url", "icon",
            "type", "platform", "url", "priority", "meta"
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableLanguageTranslationAdapter: JsonAdapter<LanguageTranslation?> =
        moshi.adapter(LanguageTranslation::class.java, emptySet(), "nameTranslation")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "priority")
    private val nullableMenuContentMetaAdapter: JsonAdapter<MenuContentMeta?> =
        moshi.adapter(MenuContentMeta::class.java, emptySet(), "meta")

    @Volatile
    private var constructorRef: Constructor<MenuContentModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(MenuContentModel)"

    override fun fromJson(reader: JsonReader): MenuContentModel {
        var id: Int? = null
        var name: String? = null
        var nameTranslation: LanguageTranslation? = null
        var fallbackUrl: String? = null
        var icon: String? = null
        var type: String? = null
        var platform: String? = null
        var url: String? = null
        var priority: Int? = null
        var meta: MenuContentMeta? = null
        // All bits start set, and reading an optional key clears the bit at that property's
        // constructor position. For example, name is at position 1, so 0xFFFFFFFD clears bit 1.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit null for id, and likewise for type below, throws at once, while a
                // missing key is only caught after the loop.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> { name = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFFD.toInt() }
                2 -> { nameTranslation = nullableLanguageTranslationAdapter.fromJson(reader); mask = mask and 0xFFFFFFFB.toInt() }
                3 -> { fallbackUrl = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFF7.toInt() }
                4 -> { icon = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFEF.toInt() }
                5 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                6 -> { platform = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFBF.toInt() }
                7 -> { url = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFF7F.toInt() }
                8 -> { priority = nullableIntAdapter.fromJson(reader); mask = mask and 0xFFFFFEFF.toInt() }
                9 -> { meta = nullableMenuContentMetaAdapter.fromJson(reader); mask = mask and 0xFFFFFDFF.toInt() }
            }
        }
        reader.endObject()
        // Every defaultable property was present, so the primary constructor can be used directly
        if (mask == 0xFFFFFC21.toInt()) {
            @Suppress("SENSELESS_COMPARISON")
            return MenuContentModel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                nameTranslation = nameTranslation,
                fallbackUrl = fallbackUrl,
                icon = icon,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                platform = platform,
                url = url,
                priority = priority,
                meta = meta
            )
        }
        // This synthetic constructor takes the ten properties plus the mask and a marker. A set
        // bit tells it to use that parameter's default instead of the value passed in.
        val localConstructor = constructorRef ?: MenuContentModel::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, String::class.java, LanguageTranslation::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaObjectType, MenuContentMeta::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // For JSON with only id, type and name, only bit 1 is cleared. Every other optional
        // property then takes its default null, and name keeps the parsed value.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name,
            nameTranslation,
            fallbackUrl,
            icon,
            type ?: throw Util.missingProperty("type", "type", reader),
            platform,
            url,
            priority,
            meta,
            mask,
            null
        )
    }

    /**
     * Null values are handed to the nullable adapters, so whether those keys appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: MenuContentModel?) {
        // A null model at the top level is rejected instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("name_tr")
        nullableLanguageTranslationAdapter.toJson(writer, value_.nameTranslation)
        writer.name("fallback_url")
        nullableStringAdapter.toJson(writer, value_.fallbackUrl)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("platform")
        nullableStringAdapter.toJson(writer, value_.platform)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("priority")
        nullableIntAdapter.toJson(writer, value_.priority)
        writer.name("meta")
        nullableMenuContentMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }
}
