/*
 * Converts between JSON objects and AlacarteChannel values with Moshi's streaming reader and
 * writer. Reading matches each key against a fixed table of names and passes the value to a
 * delegate adapter chosen by type. Each delegate is built once from the supplied Moshi. The object
 * is built only after its closing brace, so missing required keys can be reported. Writing emits
 * all eight keys in table order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlacarteChannelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AlacarteChannel>() {

    /**
     * The position of each name here is the case number used in fromJson, so reordering or
     * inserting a name means renumbering those cases; for example "cost" is case 6.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "channel_id",
            "activated_at",
            "deactivated_at",
            "channel_name",
            "call_letters",
            "channel_name_tr",
            "cost",
            "cost_float",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "channelId")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "activationDate")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "channel_name")
    private val nullableLanguageTranslationAdapter: JsonAdapter<LanguageTranslation?> =
        moshi.adapter<LanguageTranslation?>(LanguageTranslation::class.java, emptySet(), "channel_name_tr")
    /**
     * The boxed Double class is used so this delegate can carry null for an absent or null cost.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter<Double?>(java.lang.Double::class.java, emptySet(), "cost")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AlacarteChannel").append(')')
    }

    /**
     * The three required keys fail in two ways: an explicit JSON null throws unexpectedNull at
     * once, while an absent key throws missingProperty after the object closes. The other five
     * stay null when absent or null. A repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): AlacarteChannel {
        var channelId: Int? = null
        var activationDate: String? = null
        var deactivationDate: String? = null
        var channel_name: String? = null
        var callLetter: String? = null
        var channel_name_tr: LanguageTranslation? = null
        var cost: Double? = null
        var costFloat: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index of the matching options entry, or -1 for any name not in
            // the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader positioned on the next name, so
                    // extra keys are tolerated.
                    reader.skipValue()
                }
                0 -> {
                    channelId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId", "channel_id", reader)

                }
                1 -> {
                    activationDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("activationDate", "activated_at", reader)
                }
                2 -> {
                    deactivationDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deactivationDate", "deactivated_at", reader)
                }
                3 -> {
                    channel_name = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    callLetter = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    channel_name_tr = nullableLanguageTranslationAdapter.fromJson(reader)
                }
                6 -> {
                    cost = nullableDoubleAdapter.fromJson(reader)
                }
                7 -> {
                    costFloat = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        // The required-key checks run only after this, so a key that appears late in the object
        // still counts.
        reader.endObject()
        return AlacarteChannel(
            channelId = channelId ?: throw Util.missingProperty("channelId", "channel_id", reader),
            activationDate = activationDate ?: throw Util.missingProperty("activationDate", "activated_at", reader),
            deactivationDate = deactivationDate ?: throw Util.missingProperty("deactivationDate", "deactivated_at", reader),
            channel_name = channel_name,
            callLetter = callLetter,
            channel_name_tr = channel_name_tr,
            cost = cost,
            costFloat = costFloat,
        )
    }

    /**
     * Writes every key in options order, including null ones; whether a null is emitted or dropped
     * depends on the writer's own serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: AlacarteChannel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channel_id")
        intAdapter.toJson(writer, value_.channelId)
        writer.name("activated_at")
        stringAdapter.toJson(writer, value_.activationDate)
        writer.name("deactivated_at")
        stringAdapter.toJson(writer, value_.deactivationDate)
        writer.name("channel_name")
        nullableStringAdapter.toJson(writer, value_.channel_name)
        writer.name("call_letters")
        nullableStringAdapter.toJson(writer, value_.callLetter)
        writer.name("channel_name_tr")
        nullableLanguageTranslationAdapter.toJson(writer, value_.channel_name_tr)
        writer.name("cost")
        nullableDoubleAdapter.toJson(writer, value_.cost)
        writer.name("cost_float")
        nullableStringAdapter.toJson(writer, value_.costFloat)
        writer.endObject()
    }
}
