/*
 * Maps SoccerTeamIcon to and from a JSON object that holds a single "url" string. Any other key is
 * skipped, and a missing or null "url" gives an icon whose url is null. Passing a null icon to
 * toJson throws.
 */
package com.syveria.android.tv.soccer.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SoccerTeamIconJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SoccerTeamIcon>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("url")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    override fun toString(): String = "GeneratedJsonAdapter(SoccerTeamIcon)"

    /**
     * For {"url":"a","size":2}, branch 0 reads "a" and "size" is skipped, which returns an icon
     * with url "a". An empty object returns an icon with a null url.
     */
    override fun fromJson(reader: JsonReader): SoccerTeamIcon {
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SoccerTeamIcon(
            url = url
        )
    }

    override fun toJson(writer: JsonWriter, value_: SoccerTeamIcon?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
