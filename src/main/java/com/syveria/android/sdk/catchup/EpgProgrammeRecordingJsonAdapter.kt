/*
 * Converts EpgProgrammeRecording to and from a JSON object with fifteen known keys and skips
 * unknown ones. fromJson collects values in locals and records in mask0 which of the twelve
 * constructor keys were seen. It builds the object directly or through Kotlin's default-argument
 * constructor, found once by reflection and cached, and afterwards assigns isSelected, channel and
 * isFavorite as properties. toJson writes every key in the order of options. All nested types use
 * adapters resolved from the Moshi instance when this adapter is created.
 */
package com.syveria.android.sdk.catchup

import com.syveria.android.sdk.model.EpgChannel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * See [EpgProgrammeRecording]
 */
class EpgProgrammeRecordingJsonAdapter(moshi: Moshi) : JsonAdapter<EpgProgrammeRecording>() {
    /**
     * selectName returns an index into this list, so the order here fixes both the when branches
     * and the mask bit of each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "channel_id",
        "title",
        "icon",
        "rating",
        "category",
        "duration",
        "content",
        "media_url",
        "hls_url",
        "start_at",
        "stop_at",
        "isSelected",
        "channel",
        "isFavorite"
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "id"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )
    /**
     * The boxed Int type lets duration hold null, so a JSON null is not an error for this key.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "duration"
    )
    /**
     * This adapter is resolved when the surrounding adapter is constructed, so the Moshi instance
     * must be able to supply one for Date.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter<Date>(Date::class.java, emptySet(), "startAt")
    private val isSelectedAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "isSelected"
    )
    private val channelAdapter: JsonAdapter<EpgChannel> = moshi.adapter(
        EpgChannel::class.java,
        emptySet(),
        "channel"
    )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isFavorite"
    )
    @Volatile
    private var constructorRef: Constructor<EpgProgrammeRecording>? = null

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): EpgProgrammeRecording {
        // These are placeholders only: when a key is absent its mask bit stays set, and the
        // constructor then uses its own default instead of these values.
        var id = 0L
        var channelId = 0L
        var title: String? = null
        var icon: String? = null
        var rating: String? = null
        var category: String? = null
        var duration: Int? = null
        var content: String? = null
        var mediaUrl: String? = null
        var hlsUrl: String? = null
        var startAt: Date? = null
        var stopAt: Date? = null
        var isSelected: Boolean? = null
        var channel: EpgChannel? = null
        // channel and isFavorite accept null, so a separate flag tells an absent key, which leaves
        // the property as constructed, from an explicit null, which is assigned.
        var channelSet = false
        var isFavorite: Boolean? = null
        var isFavoriteSet = false
        // Bits 0 to 11 stand for the twelve constructor keys in options order, and each read
        // clears its bit. With all twelve present the mask is -1 with 0xFFF cleared, which is
        // -4096; a missing icon leaves bit 3 (8) set, giving -4088.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    channelId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "channelId",
                        "channel_id",
                        reader
                    )
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    // Whatever the adapter returns, including null, clears the bit, so an explicit
                    // null replaces the constructor default; the same holds for the other nullable
                    // string and date keys.
                    title = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    icon = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    rating = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    category = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    duration = intAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    content = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    mediaUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    hlsUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    startAt = dateAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    stopAt = dateAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                // isSelected is not a constructor parameter and has no mask bit, and a JSON null
                // for it throws rather than falling back.
                12 -> isSelected = isSelectedAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isSelected",
                    "isSelected",
                    reader
                )
                13 -> {
                    channel = channelAdapter.fromJson(reader)
                    channelSet = true
                }
                14 -> {
                    isFavorite = nullableBooleanAdapter.fromJson(reader)
                    isFavoriteSet = true
                }
            }
        }
        reader.endObject()
        // All twelve constructor properties present: no defaults needed
        val entity = if (mask0 == -4096) {
            EpgProgrammeRecording(
                id,
                channelId,
                title,
                icon,
                rating,
                category,
                duration,
                content,
                mediaUrl,
                hlsUrl,
                startAt,
                stopAt
            )
        } else {
            // The cached constructor is read once into a local, so a race between threads only
            // repeats the lookup.
            val localConstructor: Constructor<EpgProgrammeRecording>? = this.constructorRef
            val localInstance = if (localConstructor == null) {
                // The parameter types must match the class's constructor exactly: twelve
                // properties, then the Int mask and the marker. Adding, removing or reordering a
                // constructor property means changing this list, the newInstance arguments,
                // options, the mask bits and the -4096 check together.
                val constructor = EpgProgrammeRecording::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Date::class.java,
                    Date::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                this.constructorRef = constructor
                constructor
            } else {
                localConstructor
            }
            // mask0 tells the constructor which parameters to replace with their defaults, and the
            // marker argument is passed as null.
            localInstance.newInstance(
                id,
                channelId,
                title,
                icon,
                rating,
                category,
                duration,
                content,
                mediaUrl,
                hlsUrl,
                startAt,
                stopAt,
                mask0,
                null
            )
        }
        // If isSelected was absent, it keeps the value it got at construction.
        entity.isSelected = isSelected ?: entity.isSelected
        if (channelSet) {
            entity.channel = channel
        }
        if (isFavoriteSet) {
            entity.isFavorite = isFavorite
        }
        return entity
    }

    override fun toJson(writer: JsonWriter, value_: EpgProgrammeRecording?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order. Whether a key with a null value appears depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("channel_id")
        longAdapter.toJson(writer, value_.channelId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("icon")
        stringAdapter.toJson(writer, value_.icon)
        writer.name("rating")
        stringAdapter.toJson(writer, value_.rating)
        writer.name("category")
        stringAdapter.toJson(writer, value_.category)
        writer.name("duration")
        intAdapter.toJson(writer, value_.duration)
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("media_url")
        stringAdapter.toJson(writer, value_.mediaUrl)
        writer.name("hls_url")
        stringAdapter.toJson(writer, value_.hlsUrl)
        writer.name("start_at")
        dateAdapter.toJson(writer, value_.startAt)
        writer.name("stop_at")
        dateAdapter.toJson(writer, value_.stopAt)
        writer.name("isSelected")
        isSelectedAdapter.toJson(writer, value_.isSelected)
        writer.name("channel")
        channelAdapter.toJson(writer, value_.channel)
        writer.name("isFavorite")
        nullableBooleanAdapter.toJson(writer, value_.isFavorite)
        writer.endObject()
    }

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("EpgProgrammeRecording").append(')')
    }
}
