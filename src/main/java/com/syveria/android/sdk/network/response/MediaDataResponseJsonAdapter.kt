/*
 * Converts between JSON objects and MediaDataResponse with Moshi. Each field's value goes through
 * an adapter taken from the Moshi instance once, in the constructor. fromJson matches the object's
 * names against a fixed options table, collects the values in locals and builds the response after
 * the object ends. toJson writes every field back out under the same names. The order of the
 * options table must match the indices in fromJson's when, and the body property isLoadMoreResults
 * is set apart from the constructor arguments.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MediaVideo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MediaDataResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MediaDataResponse>() {
  /**
   * selectName matches against this name table, and a name's position is the index fromJson
   * branches on. For example, "media_header" is 6 and lands in mediaHeader, so reordering entries
   * means reordering the when branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "recommendations",
      "video", "episodes", "genres", "collection", "media_header", "isLoadMoreResults")

  /**
   * Serves both "data" and "recommendations", since they share the List<MediaDataModel> type.
   */
  private val nullableListOfMediaDataModelAdapter: JsonAdapter<List<MediaDataModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MediaDataModel::class.java),
      emptySet(), "data")

  private val nullableMediaVideoAdapter: JsonAdapter<MediaVideo?> =
      moshi.adapter(MediaVideo::class.java, emptySet(), "video")

  private val nullableListOfMediaVideoAdapter: JsonAdapter<List<MediaVideo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MediaVideo::class.java),
      emptySet(), "episodes")

  private val nullableListOfMediaGenreAdapter: JsonAdapter<List<MediaGenre>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MediaGenre::class.java),
      emptySet(), "genres")

  private val nullableListOfMediaCollectionModelAdapter:
      JsonAdapter<List<MediaCollectionModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MediaCollectionModel::class.java),
      emptySet(), "collection")

  private val nullableMediaDataModelAdapter: JsonAdapter<MediaDataModel?> =
      moshi.adapter(MediaDataModel::class.java, emptySet(), "mediaHeader")

  /**
   * A non-null Boolean adapter, so fromJson rejects a JSON null for this field instead of storing
   * it.
   */
  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isLoadMoreResults")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("MediaDataResponse").append(')') }

  override fun fromJson(reader: JsonReader): MediaDataResponse {
    var data: List<MediaDataModel>? = null
    var recommendations: List<MediaDataModel>? = null
    var video: MediaVideo? = null
    var episodes: List<MediaVideo>? = null
    var genres: List<MediaGenre>? = null
    var collection: List<MediaCollectionModel>? = null
    var mediaHeader: MediaDataModel? = null
    // Kept nullable so an absent key can be told apart from an explicit false; null here means the
    // class default is kept.
    var isLoadMoreResults: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = nullableListOfMediaDataModelAdapter.fromJson(reader)
        1 -> recommendations = nullableListOfMediaDataModelAdapter.fromJson(reader)
        2 -> video = nullableMediaVideoAdapter.fromJson(reader)
        3 -> episodes = nullableListOfMediaVideoAdapter.fromJson(reader)
        4 -> genres = nullableListOfMediaGenreAdapter.fromJson(reader)
        5 -> collection = nullableListOfMediaCollectionModelAdapter.fromJson(reader)
        6 -> mediaHeader = nullableMediaDataModelAdapter.fromJson(reader)
        // A present but null isLoadMoreResults throws the JsonDataException built by
        // Util.unexpectedNull, while the other fields accept null. In every branch a repeated key
        // overwrites the earlier value.
        7 -> isLoadMoreResults = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "isLoadMoreResults", "isLoadMoreResults", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name must be consumed before its value, and skipping both keeps the reader lined
          // up for the next hasNext.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MediaDataResponse(
        data = data,
        recommendations = recommendations,
        video = video,
        episodes = episodes,
        genres = genres,
        collection = collection,
        mediaHeader = mediaHeader
    ).apply {
        // If the JSON has no such key, the local stays null and the property keeps its default
        // false; {"isLoadMoreResults":true} sets it to true.
        this.isLoadMoreResults = isLoadMoreResults ?: this.isLoadMoreResults
    }
  }

  override fun toJson(writer: JsonWriter, value_: MediaDataResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field's name is written, isLoadMoreResults included; the writer's serializeNulls
    // setting decides whether null values appear. Writing the flag lets fromJson restore it on a
    // round trip.
    writer.beginObject()
    writer.name("data")
    nullableListOfMediaDataModelAdapter.toJson(writer, value_.data)
    writer.name("recommendations")
    nullableListOfMediaDataModelAdapter.toJson(writer, value_.recommendations)
    writer.name("video")
    nullableMediaVideoAdapter.toJson(writer, value_.video)
    writer.name("episodes")
    nullableListOfMediaVideoAdapter.toJson(writer, value_.episodes)
    writer.name("genres")
    nullableListOfMediaGenreAdapter.toJson(writer, value_.genres)
    writer.name("collection")
    nullableListOfMediaCollectionModelAdapter.toJson(writer, value_.collection)
    writer.name("media_header")
    nullableMediaDataModelAdapter.toJson(writer, value_.mediaHeader)
    writer.name("isLoadMoreResults")
    booleanAdapter.toJson(writer, value_.isLoadMoreResults)
    writer.endObject()
  }
}
