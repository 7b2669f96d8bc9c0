package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class StbDeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StbDevice>() {
  /**
   * Order matters: selectName returns a name's position in this list, and the branches in fromJson
   * match on those positions. Inserting or reordering a name shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "cas_serial_number", "activation_date", "deactivation_date", "signature", "max_devices",
      "devices_in_usages", "alacarte_packages", "alacarte_channels", "geo_region", "meta", "status")

  /**
   * This non-null Int adapter is shared by id and max_devices.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "casSerialNo")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "devicesInUsages")

  private val nullableListOfAlacartePackageAdapter:
      JsonAdapter<List<AlacartePackage>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      AlacartePackage::class.java), emptySet(), "alacartePackages")

  private val nullableListOfAlacarteChannelAdapter:
      JsonAdapter<List<AlacarteChannel>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      AlacarteChannel::class.java), emptySet(), "alacarteChannels")

  private val nullableGeoRegionAdapter: JsonAdapter<GeoRegion?> = moshi.adapter(GeoRegion::class.java,
      emptySet(), "geoRegion")

  private val nullableStbDeviceMetaAdapter: JsonAdapter<StbDeviceMeta?> =
      moshi.adapter(StbDeviceMeta::class.java, emptySet(), "stbMeta")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "status")

  /**
   * The capacity of 31 is the exact length of "GeneratedJsonAdapter(StbDevice)": 21 + 9 + 1.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("StbDevice").append(')')
    }

  /**
   * Only id, max_devices and status are required. An explicit JSON null for one of them throws
   * unexpectedNull straight away, and an absent key throws missingProperty once the object is
   * read. Every other field stays null when it is absent or null. If a key repeats, the last value
   * wins.
   */
  override fun fromJson(reader: JsonReader): StbDevice {
    var id: Int? = null
    var casSerialNo: String? = null
    var activationDate: String? = null
    var deactivationDate: String? = null
    var signature: String? = null
    var maxDevices: Int? = null
    var devicesInUsages: Int? = null
    var alacartePackages: List<AlacartePackage>? = null
    var alacarteChannels: List<AlacarteChannel>? = null
    var geoRegion: GeoRegion? = null
    var stbMeta: StbDeviceMeta? = null
    var status: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> casSerialNo = nullableStringAdapter.fromJson(reader)
        2 -> activationDate = nullableStringAdapter.fromJson(reader)
        3 -> deactivationDate = nullableStringAdapter.fromJson(reader)
        4 -> signature = nullableStringAdapter.fromJson(reader)
        5 -> maxDevices = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("maxDevices", "max_devices", reader)
        6 -> devicesInUsages = nullableIntAdapter.fromJson(reader)
        7 -> alacartePackages = nullableListOfAlacartePackageAdapter.fromJson(reader)
        8 -> alacarteChannels = nullableListOfAlacarteChannelAdapter.fromJson(reader)
        9 -> geoRegion = nullableGeoRegionAdapter.fromJson(reader)
        10 -> stbMeta = nullableStbDeviceMetaAdapter.fromJson(reader)
        11 -> status = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
            "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The required-field checks run here, only after the whole object has been consumed.
    return StbDevice(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        casSerialNo = casSerialNo,
        activationDate = activationDate,
        deactivationDate = deactivationDate,
        signature = signature,
        maxDevices = maxDevices ?: throw Util.missingProperty("maxDevices", "max_devices", reader),
        devicesInUsages = devicesInUsages,
        alacartePackages = alacartePackages,
        alacarteChannels = alacarteChannels,
        geoRegion = geoRegion,
        stbMeta = stbMeta,
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  /**
   * A null value throws. Callers holding a nullable StbDevice must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: StbDevice?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order, with stbMeta under "meta" to match options, so the output
    // reads back through fromJson. Null fields still go to the writer, whose serializeNulls
    // setting decides whether they appear.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("cas_serial_number")
    nullableStringAdapter.toJson(writer, value.casSerialNo)
    writer.name("activation_date")
    nullableStringAdapter.toJson(writer, value.activationDate)
    writer.name("deactivation_date")
    nullableStringAdapter.toJson(writer, value.deactivationDate)
    writer.name("signature")
    nullableStringAdapter.toJson(writer, value.signature)
    writer.name("max_devices")
    intAdapter.toJson(writer, value.maxDevices)
    writer.name("devices_in_usages")
    nullableIntAdapter.toJson(writer, value.devicesInUsages)
    writer.name("alacarte_packages")
    nullableListOfAlacartePackageAdapter.toJson(writer, value.alacartePackages)
    writer.name("alacarte_channels")
    nullableListOfAlacarteChannelAdapter.toJson(writer, value.alacarteChannels)
    writer.name("geo_region")
    nullableGeoRegionAdapter.toJson(writer, value.geoRegion)
    writer.name("meta")
    nullableStbDeviceMetaAdapter.toJson(writer, value.stbMeta)
    writer.name("status")
    booleanAdapter.toJson(writer, value.status)
    writer.endObject()
  }
}
