/*
 * Maps SignupSubscriber to and from a JSON object keyed first_name, middle_name, last_name, genre
 * and age, where every field, age included, is a nullable string. toJson writes all five keys in
 * that order through one shared String adapter. fromJson reads the object in one pass and
 * dispatches each key by its index in options. No field is required, so {} yields a
 * SignupSubscriber with every property null.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter to serialize SignupSubscriber to the exact contract.
 */

class SignupSubscriberJsonAdapter(moshi: Moshi) : JsonAdapter<SignupSubscriber>() {
    /**
     * The position here is the branch number in fromJson, with 4 being age; reordering this list
     * without changing the when swaps fields silently.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("first_name", "middle_name", "last_name", "genre", "age")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "firstName")

    override fun toJson(writer: JsonWriter, value_: SignupSubscriber?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("first_name")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("middle_name")
        nullableStringAdapter.toJson(writer, value_.middleName)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("genre")
        nullableStringAdapter.toJson(writer, value_.genre)
        writer.name("age")
        nullableStringAdapter.toJson(writer, value_.age)
        writer.endObject()
    }

    /**
     * A repeated key overwrites the earlier value, so the last occurrence wins. A JSON null in
     * place of the object fails at beginObject.
     */
    override fun fromJson(reader: JsonReader): SignupSubscriber? {
        reader.beginObject()
        var firstName: String? = null
        var middleName: String? = null
        var lastName: String? = null
        var genre: String? = null
        var age: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> firstName = nullableStringAdapter.fromJson(reader)
                1 -> middleName = nullableStringAdapter.fromJson(reader)
                2 -> lastName = nullableStringAdapter.fromJson(reader)
                3 -> genre = nullableStringAdapter.fromJson(reader)
                4 -> age = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unmatched name is left unconsumed by selectName, hence skipName before
                    // skipValue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SignupSubscriber(
            firstName = firstName,
            middleName = middleName,
            lastName = lastName,
            genre = genre,
            age = age,
        )
    }

    /**
     * The capacity 38 is the exact length of GeneratedJsonAdapter(SignupSubscriber).
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("SignupSubscriber").append(')')
    }
}
