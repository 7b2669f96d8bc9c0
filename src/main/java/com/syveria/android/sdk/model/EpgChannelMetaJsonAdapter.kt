/*
 * Converts EpgChannelMeta to and from a JSON object with eight snake_case keys, and hands each
 * value to a Moshi adapter that is fetched once in the constructor. fromJson walks the object and
 * records in a bit mask which keys appeared. If all eight were seen it calls the primary
 * constructor directly; otherwise it goes through a cached reflective constructor that fills the
 * missing properties from their Kotlin defaults. toJson writes the same eight keys in the same
 * order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpgChannelMetaJsonAdapter(moshi: Moshi) : JsonAdapter<EpgChannelMeta>() {
  /**
   * The index order here is what fromJson's when branches rely on: selectName returns 0 for
   * drm_content_id through 7 for recommendation, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("drm_content_id",
      "drm_license_url", "deep_link_url", "deep_link_url_firestick", "min_video_quality",
      "max_video_quality", "audio_tracks", "recommendation")

  /**
   * This one nullable string adapter serves all four string fields, and the VideoResolution
   * adapter below serves both quality bounds.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "drmContentId")

  private val nullableVideoResolutionAdapter: JsonAdapter<VideoResolution?> =
      moshi.adapter(VideoResolution::class.java, emptySet(), "minVideoQuality")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "audioTracks")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "recommendation")

  /**
   * fromJson fills this on first use. Volatile makes the stored reference visible to other
   * threads, and two threads that race only look the constructor up twice.
   */
  @Volatile
  private var constructorRef: Constructor<EpgChannelMeta>? = null

  /**
   * Capacity 36 is the exact length: 21 characters of prefix, 14 of class name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("EpgChannelMeta").append(')') }

  override fun fromJson(reader: JsonReader): EpgChannelMeta {
    var drmContentId: String? = null
    var drmLicenseUrl: String? = null
    var deepLinkUrl: String? = null
    var deepLinkUrlFireStick: String? = null
    var minVideoQuality: VideoResolution? = null
    var maxVideoQuality: VideoResolution? = null
    var audioTracks: List<String>? = null
    var recommendation: Int? = null

    // Every bit starts set, and reading key i clears bit i even when the value is an explicit JSON
    // null. So a null overrides a default, while an absent key keeps it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          drmContentId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          drmLicenseUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          deepLinkUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          deepLinkUrlFireStick = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          minVideoQuality = nullableVideoResolutionAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          maxVideoQuality = nullableVideoResolutionAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          audioTracks = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          recommendation = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When all eight keys are seen, only the unused high bits remain, giving 0xffffff00. For
    // example, with only drm_content_id and recommendation present, mask0 ends as 0xffffff7e and
    // the reflective path runs.
    if (mask0 == 0xffffff00.toInt()) {
      return EpgChannelMeta(
        drmContentId = drmContentId,
        drmLicenseUrl = drmLicenseUrl,
        deepLinkUrl = deepLinkUrl,
        deepLinkUrlFireStick = deepLinkUrlFireStick,
        minVideoQuality = minVideoQuality,
        maxVideoQuality = maxVideoQuality,
        audioTracks = audioTracks,
        recommendation = recommendation
      )
    } else {
      // The lookup matches the eight property types plus the Int mask and the defaults marker. Set
      // bits in mask0 tell that constructor which parameters take their default values.
      val localConstructor: Constructor<EpgChannelMeta> = this.constructorRef ?:
          EpgChannelMeta::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, String::class.java, VideoResolution::class.java,
              VideoResolution::class.java, List::class.java, Int::class.javaObjectType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
        this@EpgChannelMetaJsonAdapter.constructorRef = this
      }
      return localConstructor.newInstance(drmContentId, drmLicenseUrl, deepLinkUrl,
          deepLinkUrlFireStick, minVideoQuality, maxVideoQuality, audioTracks, recommendation,
          mask0, null)
    }
  }

  /**
   * Every key is written even when its value is null, because the nullable adapters emit JSON
   * null. Whether the name is kept then depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: EpgChannelMeta?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("drm_content_id")
    nullableStringAdapter.toJson(writer, value.drmContentId)
    writer.name("drm_license_url")
    nullableStringAdapter.toJson(writer, value.drmLicenseUrl)
    writer.name("deep_link_url")
    nullableStringAdapter.toJson(writer, value.deepLinkUrl)
    writer.name("deep_link_url_firestick")
    nullableStringAdapter.toJson(writer, value.deepLinkUrlFireStick)
    writer.name("min_video_quality")
    nullableVideoResolutionAdapter.toJson(writer, value.minVideoQuality)
    writer.name("max_video_quality")
    nullableVideoResolutionAdapter.toJson(writer, value.maxVideoQuality)
    writer.name("audio_tracks")
    nullableListOfStringAdapter.toJson(writer, value.audioTracks)
    writer.name("recommendation")
    nullableIntAdapter.toJson(writer, value.recommendation)
    writer.endObject()
  }
}
