/*
 * Converts SoccerBannerModel to and from JSON with Moshi. Reading walks the object once, matching
 * each key against a fixed name table and filling one local per field. It then builds the model
 * through the plain constructor, or, when gameid was absent, through a reflectively found defaults
 * constructor so that id takes its default. Writing emits every field under the same keys,
 * isSelected included, so written output can be read back.
 */
package com.syveria.android.tv.soccer.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class SoccerBannerModelJsonAdapter(moshi: Moshi) : JsonAdapter<SoccerBannerModel>() {

    /**
     * The index of each name here is the branch number in fromJson, so this order must match those
     * branches; a key not listed makes selectName return -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gameid", "game", "eventday",
        "datestart", "eventtime", "leaguename", "channelid", "channelurl", "eventshortdesc",
        "eventlongdesc", "bannerurl", "isSelected")

    /**
     * Each adapter is resolved once per adapter instance; the last argument only names the
     * property in Moshi's error messages.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "game")

    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
        "datestart")

    /**
     * Used for the three fields that accept null; unlike the stringAdapter branches, no null check
     * follows its reads.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "playbackUrl")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet(), "isSelected")

    @Volatile
    private var constructorRef: Constructor<SoccerBannerModel>? = null

    override fun fromJson(reader: JsonReader): SoccerBannerModel {
        // id starts at 0L rather than null, so the id!! below cannot fail even when gameid never
        // appears; required strings stay null until read and are checked at construction.
        var id: Long? = 0L
        var game: String? = null
        var eventDay: String? = null
        var datestart: Date? = null
        var eventTime: String? = null
        var leagueName: String? = null
        var channelCallLetter: String? = null
        var playbackUrl: String? = null
        var subTitle: String? = null
        var description: String? = null
        var bannerUrl: String? = null
        var isSelected: Boolean? = null

        // Bit 0 tracks id, the only parameter with a default, and a set bit means "use the
        // default"; all bits start set, so -1 stays -1 if gameid is absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        // An explicit JSON null for a required field fails here, naming both the
                        // property and the JSON key; an absent key instead fails later as a
                        // missing property.
                        throw Util.unexpectedNull("id", "gameid", reader)
                    }

                    // Clears bit 0 to record that gameid was supplied: -1 becomes 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    game = stringAdapter.fromJson(reader)
                    if (game == null) {
                        throw Util.unexpectedNull("game", "game", reader)
                    }
                }
                2 -> {
                    eventDay = stringAdapter.fromJson(reader)
                    if (eventDay == null) {
                        throw Util.unexpectedNull("eventDay", "eventday", reader)
                    }
                }
                3 -> {
                    datestart = dateAdapter.fromJson(reader)
                    if (datestart == null) {
                        throw Util.unexpectedNull("datestart", "datestart", reader)
                    }
                }
                4 -> {
                    eventTime = stringAdapter.fromJson(reader)
                    if (eventTime == null) {
                        throw Util.unexpectedNull("eventTime", "eventtime", reader)
                    }
                }
                5 -> {
                    leagueName = stringAdapter.fromJson(reader)
                    if (leagueName == null) {
                        throw Util.unexpectedNull("leagueName", "leaguename", reader)
                    }
                }
                6 -> {
                    channelCallLetter = stringAdapter.fromJson(reader)
                    if (channelCallLetter == null) {
                        throw Util.unexpectedNull("channelCallLetter", "channelid", reader)
                    }
                }
                7 -> {
                    // playbackUrl, subTitle and description accept a JSON null and stay null when
                    // absent, so these three branches never throw.
                    playbackUrl = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    subTitle = nullableStringAdapter.fromJson(reader)
                }
                9 -> {
                    description = nullableStringAdapter.fromJson(reader)
                }
                10 -> {
                    bannerUrl = stringAdapter.fromJson(reader)
                    if (bannerUrl == null) {
                        throw Util.unexpectedNull("bannerUrl", "bannerurl", reader)
                    }
                }
                11 -> {
                    // isSelected is not a constructor parameter, so the value read here is applied
                    // to the built object afterwards.
                    isSelected = booleanAdapter.fromJson(reader)
                    if (isSelected == null) {
                        throw Util.unexpectedNull("isSelected", "isSelected", reader)
                    }
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // This equals 0xfffffffe only when gameid was read, so every constructor argument is known
        // and no reflection is needed; input without gameid leaves -1 and takes the reflective
        // path.
        return if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            SoccerBannerModel(
                id!!,
                game ?: throw Util.missingProperty("game", "game", reader),
                eventDay ?: throw Util.missingProperty("eventDay", "eventday", reader),
                datestart ?: throw Util.missingProperty("datestart", "datestart", reader),
                eventTime ?: throw Util.missingProperty("eventTime", "eventtime", reader),
                leagueName ?: throw Util.missingProperty("leagueName", "leaguename", reader),
                channelCallLetter ?: throw Util.missingProperty("channelCallLetter", "channelid", reader),
                playbackUrl,
                subTitle,
                description,
                bannerUrl ?: throw Util.missingProperty("bannerUrl", "bannerurl", reader)
            ).also {
                // Keeps the false set at construction when isSelected was absent from the input.
                it.isSelected = isSelected ?: it.isSelected
            }
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<SoccerBannerModel> = this.constructorRef ?:
                    SoccerBannerModel::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                        String::class.java, String::class.java, Date::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The extra Int is mask0, whose set bit 0 makes the constructor use id's default of 0
            // in place of the passed id; the trailing null fills the marker parameter.
            localConstructor.newInstance(
                id,
                game ?: throw Util.missingProperty("game", "game", reader),
                eventDay ?: throw Util.missingProperty("eventDay", "eventday", reader),
                datestart ?: throw Util.missingProperty("datestart", "datestart", reader),
                eventTime ?: throw Util.missingProperty("eventTime", "eventtime", reader),
                leagueName ?: throw Util.missingProperty("leagueName", "leaguename", reader),
                channelCallLetter ?: throw Util.missingProperty("channelCallLetter", "channelid", reader),
                playbackUrl,
                subTitle,
                description,
                bannerUrl ?: throw Util.missingProperty("bannerUrl", "bannerurl", reader),
                mask0,
                null
            ).also {
                it.isSelected = isSelected ?: it.isSelected
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: SoccerBannerModel?) {
        // A null model is rejected rather than written as JSON null, so nullable use needs this
        // adapter wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gameid")
        // Keys are written in the same order as the options table, and id is always written, even
        // when it is 0.
        longAdapter.toJson(writer, value_.id)
        writer.name("game")
        stringAdapter.toJson(writer, value_.game)
        writer.name("eventday")
        stringAdapter.toJson(writer, value_.eventDay)
        writer.name("datestart")
        dateAdapter.toJson(writer, value_.datestart)
        writer.name("eventtime")
        stringAdapter.toJson(writer, value_.eventTime)
        writer.name("leaguename")
        stringAdapter.toJson(writer, value_.leagueName)
        writer.name("channelid")
        stringAdapter.toJson(writer, value_.channelCallLetter)
        writer.name("channelurl")
        // Only these three fields may be null on output; the required ones above always hold a
        // value.
        nullableStringAdapter.toJson(writer, value_.playbackUrl)
        writer.name("eventshortdesc")
        nullableStringAdapter.toJson(writer, value_.subTitle)
        writer.name("eventlongdesc")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("bannerurl")
        stringAdapter.toJson(writer, value_.bannerUrl)
        writer.name("isSelected")
        // isSelected is written too, so reading this output back restores the selection through
        // branch 11.
        booleanAdapter.toJson(writer, value_.isSelected)
        writer.endObject()
    }

    /**
     * A capacity of 39 is the exact built length: 21 + 17 + 1 characters.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SoccerBannerModel").append(')')
    }
}
