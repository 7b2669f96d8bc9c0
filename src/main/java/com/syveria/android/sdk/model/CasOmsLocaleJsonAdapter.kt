/*
 * Converts CasOmsLocale to and from a JSON object with four required keys: two lists of
 * NameValueModel, a nested date format object and a currency object. Each field goes through a
 * delegate adapter taken from the Moshi instance, so whatever adapter Moshi holds for a type
 * parses its nested value. fromJson accepts the keys in any order and ignores unknown ones. toJson
 * writes all four in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CasOmsLocaleJsonAdapter(moshi: Moshi) : JsonAdapter<CasOmsLocale>() {
    private val options: JsonReader.Options = JsonReader.Options.of("languages", "oms_languages", "date", "currency")
    /**
     * One list adapter serves both languages and oms_languages. An empty JSON array passes the
     * null checks, and only null or absence fails.
     */
    private val listOfNameValueModelAdapter: JsonAdapter<List<NameValueModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, NameValueModel::class.java), emptySet(), "languages")
    private val casOmsDateFormatAdapter: JsonAdapter<CasOmsDateFormat> = moshi.adapter(CasOmsDateFormat::class.java, emptySet(), "date")
    private val casOmsCurrencyAdapter: JsonAdapter<CasOmsCurrency> = moshi.adapter(CasOmsCurrency::class.java, emptySet(), "currency")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(CasOmsLocale)")
    }

    override fun fromJson(reader: JsonReader): CasOmsLocale? {
        var languages: List<NameValueModel>? = null
        var omsLanguages: List<NameValueModel>? = null
        var date: CasOmsDateFormat? = null
        var currency: CasOmsCurrency? = null
        reader.beginObject()
        while (reader.hasNext())
            // selectName returns the key's position in options, 0 to 3, or -1 when the key is not
            // listed. In the -1 case the name is still unread, so skipName consumes it and
            // skipValue then discards the following value, including a nested object or array.
            when (reader.selectName(options)) {
                0 -> languages = listOfNameValueModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("languages", "languages", reader)
                1 -> omsLanguages = listOfNameValueModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("omsLanguages", "oms_languages", reader)
                2 -> date = casOmsDateFormatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
                3 -> currency = casOmsCurrencyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency", "currency", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }

        reader.endObject()
        // Missing keys are reported only here, after the whole object is consumed. For an input of
        // just {"languages":[]}, languages is non-null, so the omsLanguages check is the first to
        // throw missingProperty.
        return CasOmsLocale(
                languages = languages ?: throw Util.missingProperty("languages", "languages", reader),
                omsLanguages = omsLanguages ?: throw Util.missingProperty("omsLanguages", "oms_languages", reader),
                date = date ?: throw Util.missingProperty("date", "date", reader),
                currency = currency ?: throw Util.missingProperty("currency", "currency", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CasOmsLocale?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("languages")
        listOfNameValueModelAdapter.toJson(writer, value.languages)
        writer.name("oms_languages")
        listOfNameValueModelAdapter.toJson(writer, value.omsLanguages)
        writer.name("date")
        casOmsDateFormatAdapter.toJson(writer, value.date)
        writer.name("currency")
        casOmsCurrencyAdapter.toJson(writer, value.currency)
        writer.endObject()
    }
}
