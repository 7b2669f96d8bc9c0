/*
 * Converts SoccerEventModel to and from a flat JSON object with lowercase keys such as "gameid"
 * and "datestart", passing each value to a child adapter fetched once from the Moshi instance at
 * construction. Reading walks the object key by key and keeps each value in a local variable. It
 * then builds the model through its constructor and afterwards assigns the two selection flags,
 * which the constructor does not take. Writing emits the same keys in a fixed order, so one set of
 * names serves both directions. Only "datestart" is required, and unknown keys are skipped.
 */
package com.syveria.android.tv.soccer.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class SoccerEventModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoccerEventModel>() {
    /**
     * The position of a name in this list is the number selectName returns, so each position must
     * match its branch in fromJson. Inserting or reordering a name without renumbering the when
     * would send values into the wrong local.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "game",
            "gameid",
            "datestart",
            "channelid",
            "leaguename",
            "eventlongdesc",
            "localteamid",
            "localteamname",
            "localteamicon",
            "eventshortdesc",
            "visitorteamid",
            "visitorteamname",
            "visitorteamicon",
            "playbackurl",
            "score",
            "gamestatus",
            "isSelected",
            "isFilterAll"
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "game")

    /**
     * The boxed Integer type lets a JSON null or an absent "gameid" leave id null instead of
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    /**
     * This adapter is non-nullable, so a null "datestart" is rejected. Moshi has no built-in
     * adapter for java.util.Date, so the Moshi passed in must have one registered, or this lookup
     * fails when the adapter is constructed.
     */
    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "dateStart")

    private val nullableSoccerTeamIconAdapter: JsonAdapter<SoccerTeamIcon?> =
        moshi.adapter(SoccerTeamIcon::class.java, emptySet(), "localteamicon")

    /**
     * A primitive boolean adapter: the flag keys accept only true or false, and a JSON null fails
     * the read instead of keeping the model's default.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isSelected")

    override fun toString(): String = "GeneratedJsonAdapter(SoccerEventModel)"

    /**
     * Every local starts null, so an absent key can be told apart from a present one. A repeated
     * key overwrites the earlier value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): SoccerEventModel {
        var game: String? = null
        var id: Int? = null
        var dateStart: Date? = null
        var channelId: String? = null
        var leagueName: String? = null
        var eventlongdesc: String? = null
        var localTeamId: String? = null
        var localTeamName: String? = null
        var localteamicon: SoccerTeamIcon? = null
        var eventshortdesc: String? = null
        var visitorteamid: String? = null
        var visitorteamname: String? = null
        var visitorteamicon: SoccerTeamIcon? = null
        var playbackUrl: String? = null
        var score: String? = null
        var gameStatus: String? = null
        var isSelected: Boolean? = null
        var isFilterAll: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> game = nullableStringAdapter.fromJson(reader)
                1 -> id = nullableIntAdapter.fromJson(reader)
                // A "datestart" key that is present but null is rejected here, before the rest of
                // the object is read.
                2 -> dateStart = dateAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dateStart", "datestart", reader)

                3 -> channelId = nullableStringAdapter.fromJson(reader)
                4 -> leagueName = nullableStringAdapter.fromJson(reader)
                5 -> eventlongdesc = nullableStringAdapter.fromJson(reader)
                6 -> localTeamId = nullableStringAdapter.fromJson(reader)
                7 -> localTeamName = nullableStringAdapter.fromJson(reader)
                8 -> localteamicon = nullableSoccerTeamIconAdapter.fromJson(reader)
                9 -> eventshortdesc = nullableStringAdapter.fromJson(reader)
                10 -> visitorteamid = nullableStringAdapter.fromJson(reader)
                11 -> visitorteamname = nullableStringAdapter.fromJson(reader)
                12 -> visitorteamicon = nullableSoccerTeamIconAdapter.fromJson(reader)
                13 -> playbackUrl = nullableStringAdapter.fromJson(reader)
                14 -> score = nullableStringAdapter.fromJson(reader)
                15 -> gameStatus = nullableStringAdapter.fromJson(reader)
                16 -> isSelected = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSelected", "isSelected", reader)

                17 -> isFilterAll = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isFilterAll", "isFilterAll", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well as the name, or the next selectName would
                    // read that value as if it were a key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so a caller reading an enclosing array or object continues
        // from the right token.
        reader.endObject()
        // An object with no "datestart" key reaches this point with dateStart still null and
        // throws a missing-property error. Every other constructor argument may stay null, so
        // {"datestart": …} alone is enough to build a model.
        return SoccerEventModel(
            game = game,
            id = id,
            dateStart = dateStart
                ?: throw Util.missingProperty("dateStart", "datestart", reader),
            channelId = channelId,
            leagueName = leagueName,
            eventlongdesc = eventlongdesc,
            localTeamId = localTeamId,
            localTeamName = localTeamName,
            localteamicon = localteamicon,
            eventshortdesc = eventshortdesc,
            visitorteamid = visitorteamid,
            visitorteamname = visitorteamname,
            visitorteamicon = visitorteamicon,
            playbackUrl = playbackUrl,
            score = score,
            gameStatus = gameStatus
        ).apply {
            // The flags are set after construction because the constructor does not take them.
            // When a key was absent, the elvis keeps the value the new model already holds; for
            // example, an object without "isSelected" keeps the model's own default.
            this.isSelected = isSelected ?: this.isSelected
            this.isFilterAll = isFilterAll ?: this.isFilterAll
        }
    }

    /**
     * A null model is refused rather than written as JSON null; callers that need null output wrap
     * this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SoccerEventModel?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Keys are written with the same spelling the reader expects. Null properties go through
        // the nullable adapters, and whether their keys then appear depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("game")
        nullableStringAdapter.toJson(writer, value_.game)
        writer.name("gameid")
        // The model's id is written under "gameid", matching branch 1 of the reader, so the output
        // reads back into the same field.
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("datestart")
        dateAdapter.toJson(writer, value_.dateStart)
        writer.name("channelid")
        nullableStringAdapter.toJson(writer, value_.channelId)
        writer.name("leaguename")
        nullableStringAdapter.toJson(writer, value_.leagueName)
        writer.name("eventlongdesc")
        nullableStringAdapter.toJson(writer, value_.eventlongdesc)
        writer.name("localteamid")
        nullableStringAdapter.toJson(writer, value_.localTeamId)
        writer.name("localteamname")
        nullableStringAdapter.toJson(writer, value_.localTeamName)
        writer.name("localteamicon")
        nullableSoccerTeamIconAdapter.toJson(writer, value_.localteamicon)
        writer.name("eventshortdesc")
        nullableStringAdapter.toJson(writer, value_.eventshortdesc)
        writer.name("visitorteamid")
        nullableStringAdapter.toJson(writer, value_.visitorteamid)
        writer.name("visitorteamname")
        nullableStringAdapter.toJson(writer, value_.visitorteamname)
        writer.name("visitorteamicon")
        nullableSoccerTeamIconAdapter.toJson(writer, value_.visitorteamicon)
        writer.name("playbackurl")
        nullableStringAdapter.toJson(writer, value_.playbackUrl)
        writer.name("score")
        nullableStringAdapter.toJson(writer, value_.score)
        writer.name("gamestatus")
        nullableStringAdapter.toJson(writer, value_.gameStatus)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value_.isSelected)
        writer.name("isFilterAll")
        booleanAdapter.toJson(writer, value_.isFilterAll)
        writer.endObject()
    }
}
