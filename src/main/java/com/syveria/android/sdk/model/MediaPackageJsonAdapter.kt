/*
 * Converts MediaPackage to and from JSON with Moshi, mapping six snake_case keys onto six nullable
 * string properties. fromJson matches each key by its index in options and builds the object only
 * after the whole JSON object has been read. toJson writes the same six keys back in a fixed
 * order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MediaPackageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MediaPackage>() {
  /**
   * selectName returns each name's position in this list, so reordering the list means reordering
   * the when branches in fromJson to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "name_tr",
      "description", "description_tr", "code", "cost")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * The initial capacity of 34 is the exact length of the result: 21 characters for the prefix, 12
   * for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("MediaPackage").append(')')
  }

  override fun fromJson(reader: JsonReader): MediaPackage {
    // A key missing from the input leaves its variable null, so that property of the result is
    // null. If a key appears twice, the last value read is kept.
    var name: String? = null
    var nameTranslation: String? = null
    var description: String? = null
    var descriptionTranslation: String? = null
    var code: String? = null
    var cost: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nullableStringAdapter.fromJson(reader)
        1 -> nameTranslation = nullableStringAdapter.fromJson(reader)
        2 -> description = nullableStringAdapter.fromJson(reader)
        3 -> descriptionTranslation = nullableStringAdapter.fromJson(reader)
        4 -> code = nullableStringAdapter.fromJson(reader)
        5 -> cost = nullableStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MediaPackage(
        name = name,
        nameTranslation = nameTranslation,
        description = description,
        descriptionTranslation = descriptionTranslation,
        code = code,
        cost = cost
    )
  }

  /**
   * A null value throws instead of being written as JSON null. Callers that need null output must
   * wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: MediaPackage?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("name_tr")
    nullableStringAdapter.toJson(writer, value_.nameTranslation)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("description_tr")
    nullableStringAdapter.toJson(writer, value_.descriptionTranslation)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("cost")
    nullableStringAdapter.toJson(writer, value_.cost)
    writer.endObject()
  }
}
