/*
 * Converts MediaDrmInfo to and from a JSON object for Moshi. It accepts the keys scheme,
 * drm_content_id and url in any order and writes them back in that fixed order. A single nullable
 * String adapter, taken once from the Moshi instance, serves all three fields.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MediaDrmInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MediaDrmInfo>() {
  /**
   * selectName returns the position of the matched name in this list, so the cases 0, 1 and 2 in
   * fromJson must stay aligned with this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("scheme", "drm_content_id",
      "url")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "scheme")

  /**
   * 34 is the exact length of the text built here, used as the initial capacity.
   */
  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("MediaDrmInfo").append(')') }

  /**
   * Missing keys leave their variable null, JSON null also yields null, and a key repeated in the
   * input keeps the last value read.
   */
  public override fun fromJson(reader: JsonReader): MediaDrmInfo {
    var scheme: String? = null
    var drmContentId: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> scheme = nullableStringAdapter.fromJson(reader)
        1 -> drmContentId = nullableStringAdapter.fromJson(reader)
        2 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MediaDrmInfo(
        scheme = scheme,
        drmContentId = drmContentId,
        url = url
    )

  }

  /**
   * A null value is rejected instead of being written; a nullSafe() wrapper handles nulls before
   * they reach this method.
   */
  public override fun toJson(writer: JsonWriter, value_: MediaDrmInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("scheme")
    nullableStringAdapter.toJson(writer, value_.scheme)
    writer.name("drm_content_id")
    nullableStringAdapter.toJson(writer, value_.drmContentId)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
