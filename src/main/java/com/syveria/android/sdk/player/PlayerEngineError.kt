/*
 * Describes a playback failure; code, message and cause are each optional.
 */
package com.syveria.android.sdk.player

class PlayerEngineError(
    val errorCode: Int? = null,
    val message: String? = null,
    val exception: Throwable? = null
)
