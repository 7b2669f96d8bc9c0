package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class User(
	@Json(name = "id") val id: Int,
	@Json(name = "name") val name: String,
	@Json(name = "username") val username: String?,
	@Json(name = "mobile_no") val mobile_no: String?,
	@Json(name = "email") val email: String?,
	@Json(name = "profiles") val profiles: List<AccountProfileModel>?,
	@Json(name = "provider") val provider: String?,
	@Json(name = "stb_device") val stbDevice: StbDevice?,
	@Json(name = "wallet") val userWallet: UserWallet?,
	@Json(name = "custom_meta") val customMeta: Map<String, String>?,
	@Json(name = "devices") val linkedDevices: List<LinkDevice>?,
	@Json(name = "messages") val messages: List<CasMessageModel>?,
) {
	/**
	 * A username with more than four dash-separated parts is masked down to its fifth part, so
	 * "a-b-c-d-e-f" becomes "#####-#####-e". Any other username, including null, is returned
	 * unchanged.
	 */
	fun publicUsername(): String? {
		val list = username?.split("-") ?: listOf()
		return if (list.size > 4)
			"#####-#####-" + list[4] else username
	}

	/**
	 * This is an exact, case-sensitive match, so a null provider is never a guest.
	 */
	fun isGuest(): Boolean {
		return provider == "guest"
	}
}
