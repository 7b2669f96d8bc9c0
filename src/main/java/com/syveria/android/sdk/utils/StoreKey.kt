package com.syveria.android.sdk.utils

/**
 * Every value the app keeps in [Prefs], one constant per preference; the constant's name is the
 * preference key. A value never written reads as "", false, 0 or an empty set.
 */
enum class StoreKey {
    AUTH_ACCESS_TOKEN,
    AUTH_ACCOUNT,
    AUTH_CONTENT_PROFILE,
    AUTH_TENANT_ID,
    BUILD_DATE_TIME,
    BUILD_VERSION,
    BUILD_VERSION_CODE,
    CHANNEL_HISTORY_LIST,
    FAVORITE_CHANNELS,
    FAVORITE_MOVIES,
    HOME_MENU_CHANNEL_RESET,
    MEDIA_FILTER_COUNTRY,
    MEDIA_FILTER_LANGUAGE,
    MEDIA_FILTER_RATING,
    MEDIA_FILTER_YEAR,
    OMS_BASE_URL,
    OMS_CLIENT_IDENTIFIER,
    OMS_PURCHASE_OPTIONS,
    OPERATOR_COMMAND_MESSAGE,
    PLAYER_ADS_SECONDS,
    PLAYER_DEBUG_WINDOW,
    PLAYER_LOGGER_WINDOW,
    PLAYER_P2P_ENGINE,
    PLAYER_PREFER_AUDIO_LANGUAGE,
    PLAYER_SUB_TITLE_DEFAULT_LANGUAGE,
    PLAYER_TEST_HISTORY,
    PREFS_ADULT_CONTENT,
    PREFS_LANGUAGE_LOCALE,
    PREFS_LOCATION_COUNTRY,
    PREFS_PROFILE_SECRET_PIN,
    PREFS_SAFE_PADDING,
    PREFS_SPORT_TURBO_SPEED,
    REMINDERS,
    SYVERIA_DEVICE_ID,
    SYVERIA_ETH_MAC_ADDRESS,
    SYVERIA_USER_AGENT,
    UI_ANIMATION,
    UI_CHANNEL_CHANGE_UP_DOWN,
    UI_INTRO_VIDEO,
    UI_NAVIGATION_HOT_RELOAD,
    VIDEO_ASPECT_RATIO;

    fun asString(): String = Prefs.preferences.getString(name, null) ?: ""

    fun asBoolean(): Boolean = Prefs.preferences.getBoolean(name, false)

    fun asLong(): Long = Prefs.preferences.getLong(name, 0L)

    /**
     * A copy of the stored set, so callers may turn it into a mutable set and write it back with
     * [putSet].
     */
    fun asSetList(): Set<String> = Prefs.preferences.getStringSet(name, null)?.toSet() ?: emptySet()

    fun exists(): Boolean = Prefs.preferences.contains(name)

    /**
     * With [onlyIfAbsent] the value is a default: it is written only when the key has no value yet.
     */
    fun putString(value: String, onlyIfAbsent: Boolean = false) {
        if (onlyIfAbsent && exists()) return
        Prefs.preferences.edit().putString(name, value).apply()
    }

    /**
     * With [onlyIfAbsent] the value is a default: it is written only when the key has no value yet.
     */
    fun putBoolean(value: Boolean, onlyIfAbsent: Boolean = false) {
        if (onlyIfAbsent && exists()) return
        Prefs.preferences.edit().putBoolean(name, value).apply()
    }

    fun putLong(value: Long) {
        Prefs.preferences.edit().putLong(name, value).apply()
    }

    fun putSet(values: Collection<String>) {
        Prefs.preferences.edit().putStringSet(name, values.toSet()).apply()
    }

    fun removeStoreKey() {
        Prefs.preferences.edit().remove(name).apply()
    }

    companion object {
        fun putString(key: StoreKey, value: String) = key.putString(value)
    }
}
