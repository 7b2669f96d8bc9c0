/*
 * Converts AlacartePackage values to and from JSON objects using Moshi's streaming reader and
 * writer. fromJson walks the object once. It matches each key against the options table by
 * position and keeps each value in a local until endObject. Only then does it check the six
 * non-null properties and build the object. toJson writes all eleven keys back in the same order
 * as the table, and both directions share the delegate adapters taken from Moshi at construction.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlacartePackageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlacartePackage>() {
    /**
     * The order of these names is the contract with fromJson: selectName returns the position
     * here, so index 0 is id and 10 is channel_ids. Inserting or reordering a name means
     * renumbering every branch of the when.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "package_id",
        "activated_at", "deactivated_at", "is_addon", "trial", "name", "code", "cost", "cost_float", "channel_ids")

    /**
     * This one int adapter serves both id and package_id; the boolean and string adapters are
     * shared the same way.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "activationDate")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isAddOn")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.java,
        emptySet(), "cost")

    /**
     * 37 is the exact length of "GeneratedJsonAdapter(AlacartePackage)", 21 + 15 + 1 characters,
     * so the builder never has to grow.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AlacartePackage").append(')')
    }

    override fun fromJson(reader: JsonReader): AlacartePackage {
        // Locals start as null, so after the loop null means the key never appeared; a repeated
        // key simply overwrites the earlier value.
        var id: Int? = null
        var package_id: Int? = null
        var activationDate: String? = null
        var deactivationDate: String? = null
        var isAddOn: Boolean? = null
        var trial: Boolean? = null
        var name: String? = null
        var code: String? = null
        var cost: Double? = null
        var costFloat: String? = null
        var channel_ids: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null for a required property fails at once with an error
                    // naming both the Kotlin name and the JSON key, instead of waiting for the
                    // missing-property check after the loop.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    package_id = intAdapter.fromJson(reader)
                    if (package_id == null) {
                        throw Util.unexpectedNull("package_id", "package_id", reader)
                    }
                }

                2 -> {
                    activationDate = stringAdapter.fromJson(reader)
                    if (activationDate == null) {
                        throw Util.unexpectedNull("activationDate", "activated_at", reader)
                    }
                }

                3 -> {
                    deactivationDate = stringAdapter.fromJson(reader)
                    if (deactivationDate == null) {
                        throw Util.unexpectedNull("deactivationDate", "deactivated_at", reader)
                    }
                }

                4 -> {
                    isAddOn = booleanAdapter.fromJson(reader)
                    if (isAddOn == null) {
                        throw Util.unexpectedNull("isAddOn", "is_addon", reader)
                    }
                }

                5 -> {
                    trial = booleanAdapter.fromJson(reader)
                    if (trial == null) {
                        throw Util.unexpectedNull("trial", "trial", reader)
                    }
                }

                // The five optional properties treat null and absence alike, both leaving null.
                // cost is read as a number, while cost_float is read as a string.
                6 -> name = nullableStringAdapter.fromJson(reader)
                7 -> code = nullableStringAdapter.fromJson(reader)
                8 -> cost = nullableDoubleAdapter.fromJson(reader)
                9 -> costFloat = nullableStringAdapter.fromJson(reader)
                10 -> channel_ids = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Keys not in the options table are dropped: skipName consumes the name and
                    // skipValue discards the whole value, nested objects included, so the loop
                    // stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required properties that never appeared throw here. The elvis checks run in argument
        // order, so if both id and trial are absent the error names id.
        return AlacartePackage(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            package_id = package_id ?: throw Util.missingProperty("package_id", "package_id",
                reader),
            activationDate = activationDate ?: throw Util.missingProperty("activationDate",
                "activated_at", reader),
            deactivationDate = deactivationDate ?: throw Util.missingProperty("deactivationDate",
                "deactivated_at", reader),
            isAddOn = isAddOn ?: throw Util.missingProperty("isAddOn", "is_addon", reader),
            trial = trial ?: throw Util.missingProperty("trial", "trial", reader),
            name = name,
            code = code,
            cost = cost,
            costFloat = costFloat,
            channel_ids = channel_ids,
        )
    }

    override fun toJson(writer: JsonWriter, value_: AlacartePackage?) {
        // A null value is rejected rather than written; callers who need to write null must wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, the optional ones included; whether a null optional value appears
        // as a null pair depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("package_id")
        intAdapter.toJson(writer, value_.package_id)
        writer.name("activated_at")
        stringAdapter.toJson(writer, value_.activationDate)
        writer.name("deactivated_at")
        stringAdapter.toJson(writer, value_.deactivationDate)
        writer.name("is_addon")
        booleanAdapter.toJson(writer, value_.isAddOn)
        writer.name("trial")
        booleanAdapter.toJson(writer, value_.trial)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("cost")
        nullableDoubleAdapter.toJson(writer, value_.cost)
        writer.name("cost_float")
        nullableStringAdapter.toJson(writer, value_.costFloat)
        writer.name("channel_ids")
        nullableStringAdapter.toJson(writer, value_.channel_ids)
        writer.endObject()
    }
}
