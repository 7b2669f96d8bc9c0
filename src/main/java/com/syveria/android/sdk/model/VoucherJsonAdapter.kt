/*
 * Converts between Voucher and a JSON object with ten optional keys. The voucher details nested
 * under "data" are read through the adapter Moshi provides for VoucherData. Voucher is built with
 * its no-argument constructor, and properties are assigned afterwards. Each local value is paired
 * with a flag, so only keys that actually appear in the input replace the values the constructor
 * set. Every key accepts JSON null. Writing ignores those flags and always emits all ten names in
 * a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class VoucherJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Voucher>() {
  /**
   * Each name's index is its branch number in fromJson. Note that "data" at index 1 fills the
   * property voucherData, and "is_active" at index 3 fills isActive.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "id", "is_active",
      "max_redeems", "name", "type", "valid_from", "valid_to", "created_at")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  private val nullableVoucherDataAdapter: JsonAdapter<VoucherData?> =
      moshi.adapter(VoucherData::class.java, emptySet(), "voucherData")

  /**
   * javaObjectType requests the boxed integer type, so this adapter can return null. It is shared
   * by id and maxRedeems.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * The boxed Boolean type lets is_active decode a JSON null instead of failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isActive")

  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Voucher").append(')') }

  public override fun fromJson(reader: JsonReader): Voucher {
    var code: String? = null
    var voucherData: VoucherData? = null
    var id: Int? = null
    var isActive: Boolean? = null
    var maxRedeems: Int? = null
    var name: String? = null
    var type: String? = null
    var validFrom: String? = null
    var validTo: String? = null
    var createdAt: String? = null
    // Each flag separates a missing key from an explicit null. With {"code":null}, codeSet becomes
    // true and code is assigned null. With the key absent, code keeps whatever Voucher() gives it.
    var codeSet = false
    var voucherDataSet = false
    var idSet = false
    var isActiveSet = false
    var maxRedeemsSet = false
    var nameSet = false
    var typeSet = false
    var validFromSet = false
    var validToSet = false
    var createdAtSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
             code = nullableStringAdapter.fromJson(reader)
             codeSet = true
        }
        1 -> {
             // A JSON null under "data" yields a null voucherData and still sets the flag, so the
             // property is overwritten with null.
             voucherData = nullableVoucherDataAdapter.fromJson(reader)
             voucherDataSet = true
        }
        2 -> {
             id = nullableIntAdapter.fromJson(reader)
             idSet = true
        }
        3 -> {
             isActive = nullableBooleanAdapter.fromJson(reader)
             isActiveSet = true
        }
        4 -> {
             // max_redeems uses the same nullable int adapter as id, so both accept null.
             maxRedeems = nullableIntAdapter.fromJson(reader)
             maxRedeemsSet = true
        }
        5 -> {
             name = nullableStringAdapter.fromJson(reader)
             nameSet = true
        }
        6 -> {
             type = nullableStringAdapter.fromJson(reader)
             typeSet = true
        }
        7 -> {
             validFrom = nullableStringAdapter.fromJson(reader)
             validFromSet = true
        }
        8 -> {
             validTo = nullableStringAdapter.fromJson(reader)
             validToSet = true
        }
        9 -> {
             createdAt = nullableStringAdapter.fromJson(reader)
             createdAtSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys set no flag and leave no trace in the result.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Voucher must have a no-argument constructor and mutable properties for these assignments to
    // compile.
    val result = Voucher()
    // The guard is needed so an absent key keeps the constructor's value instead of being
    // overwritten with null.
    if (codeSet) {
      result.code = code
    }
    if (voucherDataSet) {
      result.voucherData = voucherData
    }
    if (idSet) {
      result.id = id
    }
    if (isActiveSet) {
      result.isActive = isActive
    }
    if (maxRedeemsSet) {
      result.maxRedeems = maxRedeems
    }
    if (nameSet) {
      result.name = name
    }
    if (typeSet) {
      result.type = type
    }
    if (validFromSet) {
      result.validFrom = validFrom
    }
    if (validToSet) {
      result.validTo = validTo
    }
    if (createdAtSet) {
      result.createdAt = createdAt
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: Voucher?) {
    // A null Voucher is rejected here, while each of its ten properties may be null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written whether or not it came from the input. A round trip through this
    // adapter can therefore add keys that the original JSON lacked.
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("data")
    nullableVoucherDataAdapter.toJson(writer, value_.voucherData)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("is_active")
    nullableBooleanAdapter.toJson(writer, value_.isActive)
    writer.name("max_redeems")
    nullableIntAdapter.toJson(writer, value_.maxRedeems)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("valid_from")
    nullableStringAdapter.toJson(writer, value_.validFrom)
    writer.name("valid_to")
    nullableStringAdapter.toJson(writer, value_.validTo)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.endObject()
  }
}
