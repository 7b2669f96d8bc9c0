package com.syveria.analytics.sdk

/**
 * The app's analytics are the Countly Android SDK (ly.count.android:sdk); these names join the
 * app's imports to it.
 */
typealias Countly = ly.count.android.sdk.Countly

typealias CountlyConfig = ly.count.android.sdk.CountlyConfig

typealias DeviceIdType = ly.count.android.sdk.DeviceIdType
