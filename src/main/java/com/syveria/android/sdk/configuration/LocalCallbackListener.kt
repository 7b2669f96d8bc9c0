package com.syveria.android.sdk.configuration

import com.syveria.android.sdk.player.PlayerEngineErrorListener

/**
 * The application's own handlers of the sdk's events; the players hand their errors to
 * [onPlayerEngineErrorListener].
 */
class LocalCallbackListener(
    val onPlayerEngineErrorListener: PlayerEngineErrorListener? = null,
)
