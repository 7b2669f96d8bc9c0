/*
 * Converts MediaSearchResponse to and from JSON with Moshi. The constructor asks the given Moshi
 * for three list adapters once. fromJson matches each object key against options and routes its
 * value to the matching adapter. toJson writes all four keys in a fixed order through the same
 * adapters.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCastStream
import com.syveria.android.sdk.model.MediaDataModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * # Media Search Json Adapter
 */
internal class MediaSearchResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MediaSearchResponse>() {

    /**
     * The index order here fixes the when branches in fromJson (0 movies, 1 series, 2 casts, 3
     * streams), so reordering or inserting a name shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "movies",
        "series",
        "casts",
        "streams",
    )

    /**
     * Serves both movies and series, since both hold lists of MediaDataModel.
     */
    private val stringSetAdapter: JsonAdapter<List<MediaDataModel>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MediaDataModel::class.java),
            emptySet(),
            "movies",
        )

    private val intAdapter: JsonAdapter<List<MediaCastModel>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MediaCastModel::class.java),
            emptySet(),
            "casts",
        )

    private val mediaCastStreamListAdapter: JsonAdapter<List<MediaCastStream>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, MediaCastStream::class.java),
            emptySet(),
            "streams",
        )

    override fun fromJson(reader: JsonReader): MediaSearchResponse {
        // Each field starts null, so a key absent from the JSON leaves that property null in the
        // result.
        var movies: List<MediaDataModel>? = null
        var series: List<MediaDataModel>? = null
        var casts: List<MediaCastModel>? = null
        var streams: List<MediaCastStream>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 without consuming an unknown
            // key. A repeated key overwrites the earlier value, so an object with two movies
            // entries keeps the second list.
            when (reader.selectName(options)) {
                0 -> {
                    movies = stringSetAdapter.fromJson(reader)
                }

                1 -> {
                    series = stringSetAdapter.fromJson(reader)
                }

                2 -> {
                    casts = intAdapter.fromJson(reader)
                }

                3 -> {
                    streams = mediaCastStreamListAdapter.fromJson(reader)
                }

                -1 -> {
                    // Both calls are needed: skipName drops the unmatched key and skipValue its
                    // whole value, nested arrays and objects included. For example, an extra
                    // "total" key is passed over and the other fields are still read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MediaSearchResponse(movies, series, casts, streams)
    }

    override fun toJson(writer: JsonWriter, value: MediaSearchResponse?) {
        // A null response is rejected here. Otherwise all four keys are written even when a list
        // is null.
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("movies")
        stringSetAdapter.toJson(writer, value.movies)
        writer.name("series")
        stringSetAdapter.toJson(writer, value.series)
        writer.name("casts")
        intAdapter.toJson(writer, value.casts)
        writer.name("streams")
        mediaCastStreamListAdapter.toJson(writer, value.streams)
        writer.endObject()
    }

    /**
     * The capacity of 41 equals the length of the appended text.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(MediaSearchResponse)")
    }
}
