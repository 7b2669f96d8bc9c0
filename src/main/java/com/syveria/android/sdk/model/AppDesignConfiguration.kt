package com.syveria.android.sdk.model

/**
 * The app's design from assets/configuration.json: the tags of the navigation menu items and of
 * the account tabs that this build shows.
 */
data class AppDesignConfiguration(
    val navigationItems: List<String> = emptyList(),
    val homeAccounts: List<String> = emptyList(),
)
