/*
 * Holds the ad service endpoint, its credentials and per-section ad switches, decoded from JSON by
 * a Moshi-generated adapter.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is a var, and homeAdRefreshRateSecs, homeAdAnalyticsCollection and homeAdMute use
 * their declared defaults (8, false, false) when their keys are absent from the JSON.
 */
@JsonClass(generateAdapter = true)
class AdsOmsModel(
    @Json(name = "api_url")
    var apiUrl: String,

    @Json(name = "api_key")
    var appKey: String,

    @Json(name = "api_secret")
    var secretKey: String,

    @Json(name = "home_ads_enabled")
    var homeAdsEnabled: Boolean,

    @Json(name = "homeAdRefreshRateSecs")
    var homeAdRefreshRateSecs: Int = 8,

    @Json(name = "homeAdAnalyticsCollection")
    var homeAdAnalyticsCollection: Boolean = false,

    @Json(name = "homeAdMute")
    var homeAdMute: Boolean = false,

    @Json(name = "channel_ads_enabled")
    var channelAdsEnabled: Boolean,

    @Json(name = "vast_threshold")
    var adVastThreshold: Int?,

    @Json(name = "vod_ads_enabled")
    var vodAdsEnabled: Boolean,

    @Json(name = "catchup_ads_enabled")
    var catchupAdsEnabled: Boolean
)
