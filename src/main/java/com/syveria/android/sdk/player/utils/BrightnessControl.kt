package com.syveria.android.sdk.player.utils

/**
 * Adjusts the screen brightness for a SecureVideoView, which only keeps the instance it is given.
 */
interface BrightnessControl
