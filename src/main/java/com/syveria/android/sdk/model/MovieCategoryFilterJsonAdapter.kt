/*
 * Converts MovieCategoryFilter to and from a JSON object with Moshi. fromJson matches each key to
 * an index in options, reads its value with the adapter for its type, and records in a bitmask
 * which constructor parameters were present. If all twelve were present it calls the constructor
 * directly; otherwise it calls Kotlin's default-argument constructor through reflection so missing
 * ones take their declared defaults. isSelected is applied after construction. toJson writes all
 * thirteen keys, including isSelected, in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MovieCategoryFilterJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MovieCategoryFilter>() {
  /**
   * The position of each name is the index that selectName returns in fromJson, so reordering this
   * list changes which branch handles a key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "slug", "category_id", "category_ids", "has_filters", "media_header", "tv_shows",
      "movies", "tags", "filter_type", "filters", "isSelected")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * One adapter serves name, slug, category_id and category_ids; stringAdapter below serves tags
   * and filter_type, and booleanAdapter serves the four flags plus isSelected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hasFilters")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tags")

  private val nullableListOfFilterObjectAdapter: JsonAdapter<List<FilterObject>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FilterObject::class.java),
      emptySet(), "filters")

  @Volatile
  private var constructorRef: Constructor<MovieCategoryFilter>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MovieCategoryFilter").append(')') }

  override fun fromJson(reader: JsonReader): MovieCategoryFilter {
    // Starts with every bit set, and each key that maps to a constructor parameter clears its own
    // bit: bit 0 for id through bit 11 for filters. With all twelve cleared the value is -4096;
    // with only id and name present it is -1 & ~1 & ~2 = -4.
    var localMask = -1
    // These starting values are placeholders; when a key is absent, its bit stays set and the
    // constructor's own default is used instead.
    var id: Long? = 0L
    var name: String? = null
    var slug: String? = null
    var categoryId: String? = null
    var categoryIds: String? = null
    var hasFilters: Boolean? = false
    var mediaHeader: Boolean? = false
    var typeTvShow: Boolean? = false
    var typeMovie: Boolean? = false
    var tags: String? = null
    var filerType: String? = null
    var filters: List<FilterObject>? = null
    // null here means the key was absent, so the instance keeps its current isSelected value.
    var isSelected: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = longAdapter.fromJson(reader)
          if (id == null) {
            // An explicit JSON null for a non-nullable property raises an error rather than
            // falling back to the default.
            throw Util.unexpectedNull("id", "id", reader)
          }
          localMask = localMask and (1.inv())
        }
        1 -> {
          // Nullable properties accept JSON null and still clear their bit, so an explicit null is
          // passed to the constructor as given.
          name = nullableStringAdapter.fromJson(reader)
          localMask = localMask and (2.inv())
        }
        2 -> {
          slug = nullableStringAdapter.fromJson(reader)
          localMask = localMask and (4.inv())
        }
        3 -> {
          categoryId = nullableStringAdapter.fromJson(reader)
          localMask = localMask and (8.inv())
        }
        4 -> {
          categoryIds = nullableStringAdapter.fromJson(reader)
          localMask = localMask and (16.inv())
        }
        5 -> {
          hasFilters = booleanAdapter.fromJson(reader)
          if (hasFilters == null) {
            throw Util.unexpectedNull("hasFilters", "has_filters", reader)
          }
          localMask = localMask and (32.inv())
        }
        6 -> {
          mediaHeader = booleanAdapter.fromJson(reader)
          if (mediaHeader == null) {
            throw Util.unexpectedNull("mediaHeader", "media_header", reader)
          }
          localMask = localMask and (64.inv())
        }
        7 -> {
          typeTvShow = booleanAdapter.fromJson(reader)
          if (typeTvShow == null) {
            throw Util.unexpectedNull("typeTvShow", "tv_shows", reader)
          }
          localMask = localMask and (128.inv())
        }
        8 -> {
          typeMovie = booleanAdapter.fromJson(reader)
          if (typeMovie == null) {
            throw Util.unexpectedNull("typeMovie", "movies", reader)
          }
          localMask = localMask and (256.inv())
        }
        9 -> {
          tags = stringAdapter.fromJson(reader)
          if (tags == null) {
            throw Util.unexpectedNull("tags", "tags", reader)
          }
          localMask = localMask and (512.inv())
        }
        10 -> {
          filerType = stringAdapter.fromJson(reader)
          if (filerType == null) {
            throw Util.unexpectedNull("filerType", "filter_type", reader)
          }
          localMask = localMask and (1024.inv())
        }
        11 -> {
          filters = nullableListOfFilterObjectAdapter.fromJson(reader)
          localMask = localMask and (2048.inv())
        }
        12 -> {
          // No mask bit is cleared because isSelected is not a constructor parameter.
          isSelected = booleanAdapter.fromJson(reader)
          if (isSelected == null) {
            throw Util.unexpectedNull("isSelected", "isSelected", reader)
          }
        }
      }
    }
    reader.endObject()
    val localResultObject: MovieCategoryFilter
    // This equals -4096 only when all twelve bits 0 to 11 were cleared, that is when every
    // constructor parameter came from the JSON.
    if (localMask == -4096) {
      @Suppress("UNCHECKED_CAST")
      localResultObject =  MovieCategoryFilter(
          id = id!!,
          name = name,
          slug = slug,
          categoryId = categoryId,
          categoryIds = categoryIds,
          hasFilters = hasFilters!!,
          mediaHeader = mediaHeader!!,
          typeTvShow = typeTvShow!!,
          typeMovie = typeMovie!!,
          tags = tags!!,
          filerType = filerType!!,
          filters = filters
      )
    } else {
      // The signature has the twelve parameters followed by an int mask and a marker type. Kotlin
      // substitutes its declared default for each parameter whose mask bit is still set.
      val localConstructor: Constructor<MovieCategoryFilter> = this.constructorRef ?:
          MovieCategoryFilter::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
          String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For parameters whose bit is set, the placeholder values passed here, such as id 0L or a
      // null tags, are ignored in favour of the defaults; the trailing null fills the marker
      // parameter.
      localResultObject = localConstructor.newInstance(id, name, slug, categoryId, categoryIds,
          hasFilters, mediaHeader, typeTvShow, typeMovie, tags, filerType, filters, localMask, null)
    }
    // Runs on both construction paths, so a JSON isSelected value is applied either way.
    return localResultObject.apply {
      this.isSelected = isSelected ?: this.isSelected
    }
  }

  /**
   * A null value is rejected; nullable handling must come from wrapping the adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: MovieCategoryFilter?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("slug")
    nullableStringAdapter.toJson(writer, value.slug)
    writer.name("category_id")
    nullableStringAdapter.toJson(writer, value.categoryId)
    writer.name("category_ids")
    nullableStringAdapter.toJson(writer, value.categoryIds)
    writer.name("has_filters")
    booleanAdapter.toJson(writer, value.hasFilters)
    writer.name("media_header")
    booleanAdapter.toJson(writer, value.mediaHeader)
    writer.name("tv_shows")
    booleanAdapter.toJson(writer, value.typeTvShow)
    writer.name("movies")
    booleanAdapter.toJson(writer, value.typeMovie)
    writer.name("tags")
    stringAdapter.toJson(writer, value.tags)
    writer.name("filter_type")
    stringAdapter.toJson(writer, value.filerType)
    writer.name("filters")
    nullableListOfFilterObjectAdapter.toJson(writer, value.filters)
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value.isSelected)
    writer.endObject()
  }
}
