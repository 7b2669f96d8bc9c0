/*
 * Carries one text in up to five languages, keyed by language code, and picks the one that matches
 * the cached locale. The JSON adapter fills it from a JSON object, the parcel methods move it
 * between components, and toMap builds the code-to-text lookup that getLocalizedName uses.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.SharedManager
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanguageTranslation(
	@Json(name = "en")
	var en: String? = null,
	@Json(name = "bn")
	var bn: String? = null,
	@Json(name = "pt")
	var pt: String? = null,
	@Json(name = "es")
	var es: String? = null,
	@Json(name = "hi")
	var hi: String? = null
) : Parcelable {

	companion object {
		@JvmField
        val CREATOR: Parcelable.Creator<LanguageTranslation> =
			object : Parcelable.Creator<LanguageTranslation> {
				override fun createFromParcel(parcel: Parcel): LanguageTranslation {
					// Argument order en, bn, pt, es, hi must match writeToParcel; null strings
					// stay null.
					return LanguageTranslation(
						parcel.readString(),
						parcel.readString(),
						parcel.readString(),
						parcel.readString(),
						parcel.readString()
					)
				}

				override fun newArray(size: Int): Array<LanguageTranslation?> {
					return arrayOfNulls(size)
				}
			}
	}

	/**
	 * Returns null when the cached locale code is not one of the five keys or that language's text
	 * is null; there is no fallback to another language.
	 */
	fun getLocalizedName(): String? {
		val language = SharedManager.cache.localeCode
		val map = this.toMap()
		return map[language]
	}

	fun toMap(): Map<String, String?> {
		val map = mutableMapOf<String, String?>()
		map.put("en", en)
		map.put("hi", hi)
		map.put("bn", bn)
		map.put("pt", pt)
		map.put("es", es)
		return map
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(en)
		parcel.writeString(bn)
		parcel.writeString(pt)
		parcel.writeString(es)
		parcel.writeString(hi)
	}

	override fun describeContents(): Int {
		return 0
	}
}
