/*
 * Holds mutable session values that start from hardcoded defaults until resetCache reloads them.
 */
package com.syveria.android.sdk.configuration

import com.syveria.android.sdk.utils.StoreKey

class CacheDataModel {
  var homeBannerIndex = 0
  var localeCode = "en"
  var localeCountry = "us"
  var animationEnable = true
  var adult = true

  /**
   * Overwrites four fields from StoreKey values; homeBannerIndex keeps its current value.
   */
  fun resetCache() {
    localeCode = StoreKey.PREFS_LANGUAGE_LOCALE.asString()
    localeCountry = StoreKey.PREFS_LOCATION_COUNTRY.asString()
    adult = StoreKey.PREFS_ADULT_CONTENT.asBoolean()
    animationEnable = StoreKey.UI_ANIMATION.asBoolean()
  }
}
