package com.syveria.android.sdk.player.ui

import android.os.Bundle

/**
 * Callbacks of a banner shown by BannerImageView: loaded once the image shows, dismissed when its
 * time is up or it could not be loaded.
 */
interface BannerListener {
    fun onBannerLoaded()
    fun onBannerDismiss(bundle: Bundle)
}
