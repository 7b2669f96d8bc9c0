/*
 * Describes one item to play. Only url is required; every other field has a default, and most are
 * optional metadata, DRM or track hints.
 */
package com.syveria.android.sdk.player

import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.MediaDrmInfo
import com.syveria.android.sdk.model.VideoSubTitle

class SecureMediaItem(
    val title: String? = null,
    val description: String? = null,
    val thumbnailUrl: String? = null,
    val url: String,
    var startPosition: Long = 0,
    val isLiveStream: Boolean = false,
    val adDataModel: AdDataModel? = null,
    val subTitles: List<VideoSubTitle>? = null,
    val isUdpEncrypted: Boolean = false,
    val properties: Map<String, String>? = null,
    val audioTracks: String? = null,
    val audioTrackLanguage: String? = null,
    val drmToken: String? = null,
    val drm: MediaDrmInfo? = null
)
