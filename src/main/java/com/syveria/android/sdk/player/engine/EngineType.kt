/*
 * Lists the three playback engines that player code can choose between.
 */
package com.syveria.android.sdk.player.engine

enum class EngineType {
    EXO_PLAYER,
    VLC,
    MEDIA_PLAYER
}
