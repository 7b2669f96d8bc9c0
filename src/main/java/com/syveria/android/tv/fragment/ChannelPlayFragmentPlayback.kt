package com.syveria.android.tv.fragment

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.tv.R
import androidx.navigation.fragment.findNavController

import kotlinx.coroutines.delay

internal suspend fun ChannelPlayFragment.playDecryptedChannel(isUdpEncrypted: Boolean, channel: EpgChannel, url: String, adDataModel: AdDataModel?, drmLicenseToken: String?) {
  // Encrypted UDP streams wait one second before playback starts; all other streams start at once.
  delay(if (isUdpEncrypted) 1000L else 0L)
  // The saved audio track is matched by currentChannel's id, not by the channel argument. Audio
  // languages are joined into one comma-separated string.
  binding.videoView.play(
      SecureMediaItem(
          url = url,
          adDataModel = adDataModel,
          isUdpEncrypted = isUdpEncrypted,
          audioTrackLanguage = SharedManager.channelAudioTracks.firstOrNull { it.name == currentChannel.id.toString() }?.value,
          audioTracks = channel.meta?.audioTracks?.joinToString(separator = ","),
          properties = channel.channelDrmMetaMap().mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
          drmToken = drmLicenseToken
      )
  )
}

/**
 * The player asks for a black cover while it loads or switches streams. The cover is not laid over
 * a block view that is already showing, so its message stays readable.
 */
internal fun blockViewUpdate(visible: Boolean, fragment: ChannelPlayFragment) {
  val videoView = fragment._binding?.videoView ?: return
  if (!visible) {
    videoView.tempBlockBlackView(false)
  } else {
    if (videoView.blockView().isShowing()) return
    videoView.tempBlockBlackView(true)
  }
}

/**
 * The search button of the channel stats view opens the search screen over the player; Back
 * returns to the channel.
 */
internal fun menuSearchPressed(fragment: ChannelPlayFragment) {
  if (!fragment.isAdded) return
  fragment.findNavController().navigate(R.id.nav_search)
}
