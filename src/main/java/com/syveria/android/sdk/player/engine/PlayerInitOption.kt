package com.syveria.android.sdk.player.engine

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.media3.exoplayer.LoadControl
import androidx.media3.ui.PlayerView
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.model.PlayerWaterMark

/**
 * Options that SecureVideoView.initVideoView hands to the engine.
 *
 * aspectRatio is "fit", "fill" or "zoom". enableLogger and enableDebugger add the log and the
 * statistics overlays, adContainer lets the ad of a media item play before it. exoLoadController
 * replaces ExoPlayer's default load control; playerView replaces the engine's own view.
 * orientationListener enables fullscreen switching, which moves the video view out of and back
 * into parentContainerView.
 */
class PlayerInitOption(
    val activity: FragmentActivity? = null,
    val contentType: PlayerContentType,
    val aspectRatio: String = "fill",
    val preferAudioLanguage: String = "",
    val preferSubTitleLanguage: String? = null,
    val requestUserAgent: String? = null,
    val enableLogger: Boolean = false,
    val enableDebugger: Boolean = false,
    val adContainer: Boolean = false,
    val playerWaterMark: PlayerWaterMark? = null,
    val exoLoadController: LoadControl? = null,
    val forceHighestSupportedBitrate: Boolean = false,
    val orientationListener: Boolean = false,
    val parentContainerView: ViewGroup? = null,
    val playerView: PlayerView? = null,
    val playerEngineListener: PlayerEngineListener? = null,
    val onPlayerErrorListener: PlayerEngineErrorListener? = null
)
