/*
 * Reads and writes MediaDetailResponse with Moshi, using one adapter per field type fetched at
 * construction. fromJson matches names against a three-entry options table, skips unknown keys and
 * builds the response once the object ends. toJson writes all three fields under the same names.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MediaDataModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MediaDetailResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MediaDetailResponse>() {
  /**
   * This order drives fromJson's indices: "message" is 0, "data" is 1 and "more" is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "data", "more")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "message")

  private val nullableMediaDataModelAdapter: JsonAdapter<MediaDataModel?> =
      moshi.adapter(MediaDataModel::class.java, emptySet(), "data")

  private val nullableListOfMediaCollectionModelAdapter:
      JsonAdapter<List<MediaCollectionModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MediaCollectionModel::class.java),
      emptySet(), "more")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MediaDetailResponse").append(')') }

  override fun fromJson(reader: JsonReader): MediaDetailResponse {
    var message: String? = null
    var data: MediaDataModel? = null
    var more: List<MediaCollectionModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> message = nullableStringAdapter.fromJson(reader)
        1 -> data = nullableMediaDataModelAdapter.fromJson(reader)
        // A later duplicate key overwrites the value read earlier for that field.
        2 -> more = nullableListOfMediaCollectionModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No field is required, so an empty object {} yields a response with message, data and more
    // all null.
    return MediaDetailResponse(
        message = message,
        data = data,
        more = more
    )
  }

  override fun toJson(writer: JsonWriter, value_: MediaDetailResponse?) {
    // A null response is refused here; writing null needs the adapter wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("data")
    nullableMediaDataModelAdapter.toJson(writer, value_.data)
    writer.name("more")
    nullableListOfMediaCollectionModelAdapter.toJson(writer, value_.more)
    writer.endObject()
  }
}
