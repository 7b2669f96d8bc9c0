/*
 * Holds read-only feature flags and settings. Every parameter has a default, so an instance can be
 * built with no arguments. Among the Boolean flags, only featureChromeCast defaults to true.
 */
package com.syveria.android.sdk.configuration

/**
 * A null playerConfiguration means no player settings were supplied, and platform starts as an
 * empty string.
 */
class AppProperties(
        val authSignupEnabled: Boolean = false,
        val encryptUdpSocket: Boolean = false,
        val authSignupEmail: Boolean = false,
        val platform: String = "",
        val featureChromeCast: Boolean = true,
        val channelCategoryFilters: Boolean = false,
        val channelLanguageFilters: Boolean = false,
        val mediaCategoryFilters: Boolean = false,
        val mediaGenreFilters: Boolean = false,
        val mediaLanguageFilters: Boolean = false,
        val voucherPinEnabled: Boolean = false,
        val accountFactoryPlanFeature: Boolean = false,
        val accountSubscriptionExpired: Boolean = false,
        val playerConfiguration: PlayerConfiguration? = null,
        val tvLandingPage: Boolean = false,
        val tvLandingPageMso: Boolean = false,
        val settingAdultEnabled: Boolean = false,
        val settingsSafePaddingEnabled: Boolean = false,
        val settingsAnimationEnabled: Boolean = false,
)
