/*
 * Converts between Date and JSON strings in a fixed UTC pattern with milliseconds, using one
 * shared SimpleDateFormat for both directions. SimpleDateFormat holds mutable state, so every
 * parse and format locks on that instance. Reading yields null for a JSON null or for text that
 * fails to parse.
 */
package com.syveria.android.sdk.network.factory

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MoshiDateAdapterFactory : JsonAdapter<Date>() {

	companion object {

		const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
	}

	private val dateFormat =
		SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).apply {
			timeZone = TimeZone.getTimeZone("UTC")
		}

	@FromJson
	override fun fromJson(reader: JsonReader): Date? {
		return try {
			// nextNull consumes the null token so the reader moves past it. The value then stays
			// null and parsing is skipped.
			val value = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<String>() else reader.nextString()
			value?.let {
				synchronized(dateFormat) {
					dateFormat.parse(it)
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
			null
		}
	}

	@ToJson
	override fun toJson(writer: JsonWriter, value: Date?) {
		value?.let {
			synchronized(dateFormat) {
				writer.value(dateFormat.format(it))
			}
		}
	}
}
