/*
 * Reads and writes AccountProfileForm as a JSON object with the snake_case keys name, is_kids,
 * parental_lock and content_rating. Reading matches each key to an index through a prebuilt
 * options table and keeps its value in a local. The form is built only after the object closes, so
 * key order in the input does not matter. All four fields are required and non-null: a JSON null
 * fails at once, and an absent key fails after endObject. Writing always emits the four keys in
 * this same fixed order.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AccountProfileFormJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AccountProfileForm>() {
    /**
     * The index of each name here picks the matching when branch in fromJson, so 0 is name and 3
     * is content_rating. Reordering this list means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "is_kids",
        "parental_lock", "content_rating")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * This one Boolean adapter serves both is_kids and parental_lock.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isKids")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("AccountProfileForm").append(')')
    }

    override fun fromJson(reader: JsonReader): AccountProfileForm {
        var name: String? = null
        var isKids: Boolean? = null
        var parentalLock: Boolean? = null
        var contentRating: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                1 -> isKids = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isKids", "is_kids", reader)
                2 -> parentalLock = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("parentalLock",
                        "parental_lock", reader)
                3 -> contentRating = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentRating",
                        "content_rating", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName returns -1 for a key outside the options. Skipping both the name
                    // and its value leaves the reader at the next key, so an extra field such as
                    // "id" is ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AccountProfileForm(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            isKids = isKids ?: throw Util.missingProperty("isKids", "is_kids", reader),
            parentalLock = parentalLock ?: throw Util.missingProperty("parentalLock", "parental_lock", reader),
            contentRating = contentRating ?: throw Util.missingProperty("contentRating", "content_rating", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AccountProfileForm?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("is_kids")
        booleanAdapter.toJson(writer, value_.isKids)
        writer.name("parental_lock")
        booleanAdapter.toJson(writer, value_.parentalLock)
        writer.name("content_rating")
        stringAdapter.toJson(writer, value_.contentRating)
        writer.endObject()
    }
}
