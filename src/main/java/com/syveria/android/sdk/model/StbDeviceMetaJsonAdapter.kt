package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class StbDeviceMetaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StbDeviceMeta>() {
  /**
   * fromJson matches on these positions, so keep the two in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "device_type", "version",
      "installation_name", "installation_address", "region_code", "region")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deviceType")

  /**
   * The capacity of 35 is the exact length of "GeneratedJsonAdapter(StbDeviceMeta)".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("StbDeviceMeta").append(')')
    }

  /**
   * Only id is required: a JSON null throws unexpectedNull, and a missing key throws
   * missingProperty after endObject. The other fields stay null when absent, unknown keys are
   * skipped, and a repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): StbDeviceMeta {
    var id: Int? = null
    var deviceType: String? = null
    var version: String? = null
    var installationName: String? = null
    var installationAddress: String? = null
    var regionCode: String? = null
    var region: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> deviceType = nullableStringAdapter.fromJson(reader)
        2 -> version = nullableStringAdapter.fromJson(reader)
        3 -> installationName = nullableStringAdapter.fromJson(reader)
        4 -> installationAddress = nullableStringAdapter.fromJson(reader)
        5 -> regionCode = nullableStringAdapter.fromJson(reader)
        6 -> region = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The installation and region parameters keep their snake_case names, while the locals are
    // camelCase.
    return StbDeviceMeta(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        deviceType = deviceType,
        version = version,
        installation_name = installationName,
        installation_address = installationAddress,
        region_code = regionCode,
        region = region
    )
  }

  /**
   * A null value throws here. Wrap the adapter in nullSafe() to write a nullable one.
   */
  override fun toJson(writer: JsonWriter, value: StbDeviceMeta?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("device_type")
    nullableStringAdapter.toJson(writer, value.deviceType)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value.version)
    writer.name("installation_name")
    nullableStringAdapter.toJson(writer, value.installation_name)
    writer.name("installation_address")
    nullableStringAdapter.toJson(writer, value.installation_address)
    writer.name("region_code")
    nullableStringAdapter.toJson(writer, value.region_code)
    writer.name("region")
    nullableStringAdapter.toJson(writer, value.region)
    writer.endObject()
  }
}
