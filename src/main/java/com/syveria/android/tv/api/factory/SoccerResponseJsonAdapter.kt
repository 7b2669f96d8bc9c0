/*
 * Reads and writes SoccerResponse JSON by hand, matching four top-level keys and handing each
 * value to a Moshi adapter that is looked up once at construction. fromJson collects the fields in
 * local variables in whatever key order they arrive and skips unknown keys. It then builds the
 * response at the end, so any absent key stays null. toJson writes the four keys in a fixed order
 * through the same delegate adapters.
 */
package com.syveria.android.tv.api.factory

import com.syveria.android.tv.soccer.model.SoccerBannerModel
import com.syveria.android.tv.soccer.model.SoccerEventModel
import com.syveria.android.tv.soccer.model.SoccerLeagueModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class SoccerResponseJsonAdapter(
  moshi: Moshi)
  : JsonAdapter<SoccerResponse>() {

  /**
   * The position of each name is its branch number in fromJson's when. Reordering this list
   * without changing the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "banners", "leagues", "games")

  /**
   * The delegate adapters are resolved once here, so every parse reuses them instead of looking
   * them up again.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "status")

  private val nullableListOfSoccerBannerModelAdapter: JsonAdapter<List<SoccerBannerModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
              SoccerBannerModel::class.java), emptySet(), "banners")

  private val nullableListOfSoccerLeagueModelAdapter: JsonAdapter<List<SoccerLeagueModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
              SoccerLeagueModel::class.java), emptySet(), "leagues")

  private val nullableListOfSoccerEventModelAdapter: JsonAdapter<List<SoccerEventModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
              SoccerEventModel::class.java), emptySet(), "games")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SoccerResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): SoccerResponse? {
    var status: String? = null
    var banners: List<SoccerBannerModel>? = null
    var leagues: List<SoccerLeagueModel>? = null
    var games: List<SoccerEventModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key appears twice, the later value overwrites the earlier one.
        0 -> status = nullableStringAdapter.fromJson(reader)
        1 -> banners = nullableListOfSoccerBannerModelAdapter.fromJson(reader)
        2 -> leagues = nullableListOfSoccerLeagueModelAdapter.fromJson(reader)
        3 -> games = nullableListOfSoccerEventModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested object or array, which leaves
          // the reader at the next name.
          reader.skipValue()
        }
      }
    }
    // A response with none of the four keys still yields a SoccerResponse whose fields are all
    // null.
    reader.endObject()
    return SoccerResponse(
        status = status,
        banners = banners,
        leagues = leagues,
        games = games
    )
  }

  override fun toJson(writer: JsonWriter, value_: SoccerResponse?) {
    // A null response is rejected with an exception instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    // With a writer whose serializeNulls is off, which is Moshi's default, a null field loses its
    // name as well as its value in the output.
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("banners")
    nullableListOfSoccerBannerModelAdapter.toJson(writer, value_.banners)
    writer.name("leagues")
    nullableListOfSoccerLeagueModelAdapter.toJson(writer, value_.leagues)
    writer.name("games")
    nullableListOfSoccerEventModelAdapter.toJson(writer, value_.games)
    writer.endObject()
  }
}
