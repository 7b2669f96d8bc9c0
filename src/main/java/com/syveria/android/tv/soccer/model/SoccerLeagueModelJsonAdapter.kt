/*
 * Reads and writes SoccerLeagueModel as a JSON object with the keys "icon", "name", "country",
 * "leagueid" and two flags, using one shared string adapter and one boolean adapter from Moshi.
 * fromJson gathers the values into locals, builds the model from the four strings and then sets
 * the flags; toJson writes the same keys back. No key is required, so {} gives a model with null
 * strings and the model's default flags.
 */
package com.syveria.android.tv.soccer.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SoccerLeagueModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoccerLeagueModel>() {
    /**
     * The positions here are the branch numbers in fromJson; "leagueid" at position 3 fills the
     * model's id.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("icon", "name", "country", "leagueid", "isSelected", "isFilterAll")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "icon")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isSelected")

    override fun toString(): String = "GeneratedJsonAdapter(SoccerLeagueModel)"

    override fun fromJson(reader: JsonReader): SoccerLeagueModel {
        var icon: String? = null
        var name: String? = null
        var country: String? = null
        var id: String? = null
        var isSelected: Boolean? = null
        var isFilterAll: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> icon = nullableStringAdapter.fromJson(reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> country = nullableStringAdapter.fromJson(reader)
                3 -> id = nullableStringAdapter.fromJson(reader)
                // A null flag value fails the read instead of falling back to the model's default.
                4 -> isSelected = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSelected", "isSelected", reader)

                5 -> isFilterAll = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isFilterAll", "isFilterAll", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SoccerLeagueModel(
            icon = icon,
            name = name,
            country = country,
            id = id
        ).apply {
            // Absent flags keep the values the newly built model already has, because the
            // constructor takes only the four strings.
            this.isSelected = isSelected ?: this.isSelected
            this.isFilterAll = isFilterAll ?: this.isFilterAll
        }
    }

    override fun toJson(writer: JsonWriter, value_: SoccerLeagueModel?) {
        // A null model throws instead of being written as null; wrap the adapter with nullSafe()
        // to write nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value_.country)
        // The id is written under "leagueid", so the output reads back through the same options.
        writer.name("leagueid")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value_.isSelected)
        writer.name("isFilterAll")
        booleanAdapter.toJson(writer, value_.isFilterAll)
        writer.endObject()
    }
}
