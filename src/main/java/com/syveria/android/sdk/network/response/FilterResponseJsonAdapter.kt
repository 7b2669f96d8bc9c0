/*
 * Reads and writes FilterResponse as a JSON object with four list-valued keys. Each list has its
 * own adapter, built once from a parameterized List type so that the elements are converted too.
 * fromJson dispatches to these adapters by the key's index in options. Every field is optional, so
 * a missing key or a null value just leaves that field null. toJson writes the keys in the same
 * order as they appear in options.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.LanguageModel
import com.syveria.android.sdk.model.MediaCountry
import com.syveria.android.sdk.model.NameValueModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
internal class FilterResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FilterResponse>() {
    /**
     * Positions 0 to 3 here line up with the when branches in fromJson, so the two must change
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("languages", "ratings", "countries",
        "years")

    /**
     * Types.newParameterizedType describes List<LanguageModel>, so Moshi builds a list adapter
     * that uses the LanguageModel element adapter rather than treating the list as raw.
     */
    private val languagesAdapter: JsonAdapter<List<LanguageModel>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LanguageModel::class.java), emptySet(), "languages")

    private val ratingsAdapter: JsonAdapter<List<NameValueModel>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NameValueModel::class.java), emptySet(), "ratings")

    private val countriesAdapter: JsonAdapter<List<MediaCountry>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MediaCountry::class.java), emptySet(), "countries")

    private val yearsAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "years")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("FilterResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): FilterResponse? {
        var languages: List<LanguageModel>? = null
        var ratings: List<NameValueModel>? = null
        var countries: List<MediaCountry>? = null
        var years: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> languages = languagesAdapter.fromJson(reader)
                1 -> ratings = ratingsAdapter.fromJson(reader)
                2 -> countries = countriesAdapter.fromJson(reader)
                3 -> years = yearsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // For example, {"years":["2020"],"extra":1} gives years ["2020"] and the other three lists
        // null; a repeated key keeps its last value.
        return FilterResponse(
            languages = languages,
            ratings = ratings,
            countries = countries,
            years = years
        )
    }

    override fun toJson(writer: JsonWriter, value_: FilterResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("languages")
        languagesAdapter.toJson(writer, value_.languages)
        writer.name("ratings")
        ratingsAdapter.toJson(writer, value_.ratings)
        writer.name("countries")
        countriesAdapter.toJson(writer, value_.countries)
        writer.name("years")
        yearsAdapter.toJson(writer, value_.years)
        writer.endObject()
    }
}
