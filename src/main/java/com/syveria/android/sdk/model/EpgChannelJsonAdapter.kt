/*
 * Converts EPG channel JSON to and from `EpgChannel` objects using Moshi, and maps snake_case JSON
 * keys onto the model's Kotlin property names. `fromJson` reads keys in any order into local
 * variables and records in a bit mask which defaulted fields were present. It then calls the
 * primary constructor when every defaulted field was seen, or the Kotlin default-argument
 * constructor through reflection when some were missing. `toJson` writes every field back under
 * its JSON key in a fixed order. Both methods share the delegate adapters built once in the
 * constructor.
 */
package com.syveria.android.sdk.model

import com.syveria.android.sdk.player.model.PlayerWaterMark
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class EpgChannelJsonAdapter(
        moshi: Moshi
) : JsonAdapter<EpgChannel>() {

    /**
     * `selectName` returns a position in this list, and the `when` branches in `fromJson` depend
     * on that position, so reordering these keys changes which variable each value lands in.
     * Several keys differ from the property names, for example "logo_clipart" fills `icon`.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "call_letters",
            "categories", "channel_name", "logo_clipart", "dark_logo_clipart", "language", "format",
            "channel_url", "subscribed", "adult", "channel_number", "broadcaster_id", "provider",
            "meta", "content_rating", "channel_name_tr", "watermarks", "currentProgram", "nextChannelProgram",
            "isSelected")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")
    /**
     * One string adapter serves all seven nullable string fields. In the same way,
     * `nullableIntAdapter` serves both channel_number and content_rating.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "callLetter")
    private val listOfLongAdapter: JsonAdapter<List<Long>> = moshi.adapter(Types.newParameterizedType(
            List::class.java, Long::class.javaObjectType), emptySet(), "categories")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "subscribed")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "channelNo")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "broadcasterId")
    private val nullableEpgChannelProviderAdapter: JsonAdapter<EpgChannelProvider?> = moshi.adapter(
            EpgChannelProvider::class.java,
            emptySet(), "provider")
    private val nullableEpgChannelMetaAdapter: JsonAdapter<EpgChannelMeta?> = moshi.adapter(EpgChannelMeta::class.java,
            emptySet(), "meta")
    private val nullableLanguageTranslationAdapter: JsonAdapter<LanguageTranslation?> = moshi.adapter(
            LanguageTranslation::class.java, emptySet(), "nameTranslations")
    private val nullableListOfPlayerWaterMarkAdapter: JsonAdapter<List<PlayerWaterMark>?> = moshi.adapter(
            Types.newParameterizedType(List::class.java, PlayerWaterMark::class.java),
            emptySet(), "watermarks")
    /**
     * This adapter is shared by currentProgram and nextChannelProgram, which have the same type.
     */
    private val nullableEpgChannelProgramAdapter: JsonAdapter<EpgChannelProgram?> = moshi.adapter(
            EpgChannelProgram::class.java, emptySet(), "currentProgram")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "isSelected")

    @Volatile
    private var constructorRef: Constructor<EpgChannel>? = null

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("EpgChannel").append(')')
        }
    }

    /**
     * Consumes exactly one JSON object. A repeated key overwrites the earlier value, so the last
     * occurrence wins.
     */
    override fun fromJson(reader: JsonReader): EpgChannel {
        // All bits start set. Each bit from 0 to 19 stands for one constructor parameter in
        // declaration order, and clearing a bit records that its key was read.
        var mask0 = -1
        // Starts as 0L rather than null so that a primitive long can be passed to the reflective
        // constructor even when "id" was absent. Bit 0 then stays set, and the constructor uses
        // its default instead.
        var id: Long? = 0L
        var callLetter: String? = null
        var categories: List<Long>? = null
        var channel_name: String? = null
        var icon: String? = null
        var iconDark: String? = null
        var language: String? = null
        var format: String? = null
        var channelUrl: String? = null
        var subscribed: Boolean? = null
        var adult: Boolean? = null
        var channelNo: Int? = null
        var broadcasterId: Long? = null
        var provider: EpgChannelProvider? = null
        var meta: EpgChannelMeta? = null
        var content_rating: Int? = null
        var nameTranslations: LanguageTranslation? = null
        var watermarks: List<PlayerWaterMark>? = null
        var program: EpgChannelProgram? = null
        var nextProgram: EpgChannelProgram? = null
        var isSelected: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Keys not listed in `options` are skipped with their values, so extra fields
                    // from the server do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.longAdapter.fromJson(reader)
                    // A JSON null for "id" is rejected with an error naming the field and the
                    // reader's path, because `id` is a non-null long.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                    // Clears bit 0, which tells the constructor to use the parsed id rather than
                    // its default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    callLetter = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // No mask bit is cleared here, because categories has no default value. It is
                    // required, and a missing key is reported after the loop.
                    categories = this.listOfLongAdapter.fromJson(reader)
                    if (categories == null) {
                        throw Util.unexpectedNull("categories", "categories", reader)
                    }
                }
                3 -> {
                    channel_name = this.nullableStringAdapter.fromJson(reader)
                    // Clears bit 3. Bit 2 belongs to categories in the constructor's parameter
                    // order, so it is never cleared.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    icon = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    iconDark = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    language = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    format = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    channelUrl = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    subscribed = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    adult = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    channelNo = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    broadcasterId = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    provider = this.nullableEpgChannelProviderAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    meta = this.nullableEpgChannelMetaAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    content_rating = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    nameTranslations = this.nullableLanguageTranslationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    watermarks = this.nullableListOfPlayerWaterMarkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    program = this.nullableEpgChannelProgramAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    nextProgram = this.nullableEpgChannelProgramAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    // isSelected is not a constructor parameter, so it has no mask bit. It is
                    // assigned after construction, and an explicit JSON null is rejected.
                    isSelected = this.booleanAdapter.fromJson(reader)
                    if (isSelected == null) {
                        throw Util.unexpectedNull("isSelected", "isSelected", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Every property with a default value was present, so the primary constructor can be used
        if (mask0 == 0xfff00004.toInt()) {
            val channel = EpgChannel(
                    id = id!!,
                    callLetter = callLetter,
                    categories = categories
                            ?: throw Util.missingProperty("categories", "categories", reader),
                    channelName = channel_name,
                    icon = icon,
                    iconDark = iconDark,
                    language = language,
                    format = format,
                    channelUrl = channelUrl,
                    subscribed = subscribed,
                    adult = adult,
                    channelNo = channelNo,
                    broadcasterId = broadcasterId,
                    provider = provider,
                    meta = meta,
                    contentRating = content_rating,
                    nameTranslations = nameTranslations,
                    watermarks = watermarks,
                    currentProgram = program,
                    nextChannelProgram = nextProgram
            )
            // If "isSelected" was absent, the value set by the class itself is kept rather than
            // being replaced with false.
            channel.isSelected = isSelected ?: channel.isSelected
            return channel
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = this.constructorRef
            // The lookup runs only on the first call that needs the reflective path. Later calls
            // reuse the cached constructor.
            if (localConstructor == null) {
                // The twenty declared parameter types come first, followed by the int mask and
                // Kotlin's `DefaultConstructorMarker`. Together these form the signature of the
                // synthetic constructor that Kotlin generates for default arguments. If the
                // `EpgChannel` parameter list changes, this lookup and the argument order below
                // must change with it.
                localConstructor = EpgChannel::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, String::class.java,
                        List::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                        Int::class.javaObjectType, Long::class.javaObjectType, EpgChannelProvider::class.java, EpgChannelMeta::class.java,
                        Int::class.javaObjectType, LanguageTranslation::class.java, List::class.java, EpgChannelProgram::class.java,
                        EpgChannelProgram::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // Each set bit in `mask0` makes the constructor ignore the value passed in that
            // position and use the declared default. For example, a missing "format" key leaves
            // bit 7 set, so `format` gets its default even though null is passed here. The
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                    id,
                    callLetter,
                    categories ?: throw  Util.missingProperty("categories", "categories", reader),
                    channel_name,
                    icon,
                    iconDark,
                    language,
                    format,
                    channelUrl,
                    subscribed,
                    adult,
                    channelNo,
                    broadcasterId,
                    provider,
                    meta,
                    content_rating,
                    nameTranslations,
                    watermarks,
                    program,
                    nextProgram,
                    mask0,
                    null
            ).apply {
                // Applied after construction, with the same fallback as the primary-constructor
                // path.
                this.isSelected = isSelected ?: this.isSelected
            }
        }
    }

    /**
     * A null value is refused outright, because this adapter writes only objects. Callers that
     * need null must wrap the adapter with `nullSafe()`.
     */
    override fun toJson(writer: JsonWriter, value_: EpgChannel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every field is written, including nulls, in the same order as `options`. Whether a null
        // field appears in the output as null depends on the writer's serializeNulls setting.
        // Output from this method parses back through `fromJson` with every key present, so it
        // takes the primary-constructor path.
        writer.beginObject()
        writer.name("id")
        this.longAdapter.toJson(writer, value_.id)
        writer.name("call_letters")
        this.nullableStringAdapter.toJson(writer, value_.callLetter)
        writer.name("categories")
        this.listOfLongAdapter.toJson(writer, value_.categories)
        writer.name("channel_name")
        this.nullableStringAdapter.toJson(writer, value_.channelName)
        writer.name("logo_clipart")
        this.nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("dark_logo_clipart")
        this.nullableStringAdapter.toJson(writer, value_.iconDark)
        writer.name("language")
        this.nullableStringAdapter.toJson(writer, value_.language)
        writer.name("format")
        this.nullableStringAdapter.toJson(writer, value_.format)
        writer.name("channel_url")
        this.nullableStringAdapter.toJson(writer, value_.channelUrl)
        writer.name("subscribed")
        this.nullableBooleanAdapter.toJson(writer, value_.subscribed)
        writer.name("adult")
        this.nullableBooleanAdapter.toJson(writer, value_.adult)
        writer.name("channel_number")
        this.nullableIntAdapter.toJson(writer, value_.channelNo)
        writer.name("broadcaster_id")
        this.nullableLongAdapter.toJson(writer, value_.broadcasterId)
        writer.name("provider")
        this.nullableEpgChannelProviderAdapter.toJson(writer, value_.provider)
        writer.name("meta")
        this.nullableEpgChannelMetaAdapter.toJson(writer, value_.meta)
        writer.name("content_rating")
        this.nullableIntAdapter.toJson(writer, value_.contentRating)
        writer.name("channel_name_tr")
        this.nullableLanguageTranslationAdapter.toJson(writer, value_.nameTranslations)
        writer.name("watermarks")
        this.nullableListOfPlayerWaterMarkAdapter.toJson(writer, value_.watermarks)
        writer.name("currentProgram")
        this.nullableEpgChannelProgramAdapter.toJson(writer, value_.currentProgram)
        writer.name("nextChannelProgram")
        this.nullableEpgChannelProgramAdapter.toJson(writer, value_.nextChannelProgram)
        writer.name("isSelected")
        // isSelected is written like the other fields, so a round trip keeps the selection state
        // even though it is not a constructor argument.
        this.booleanAdapter.toJson(writer, value_.isSelected)
        writer.endObject()
    }
}
