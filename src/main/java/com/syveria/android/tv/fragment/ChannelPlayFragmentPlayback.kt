package com.syveria.android.tv.fragment

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.player.SecureMediaItem

import kotlinx.coroutines.delay

internal suspend fun ChannelPlayFragment.playDecryptedChannel(isUdpEncrypted: Boolean, channel: EpgChannel, url: String, adDataModel: AdDataModel, drmLicenseToken: String) {
  // Encrypted UDP streams wait one second before playback starts; all other streams start at once.
  delay(if (isUdpEncrypted) 1000L else 0L)
  // The saved audio track is matched by currentChannel's id, not by the channel argument. Audio
  // languages are joined into one comma-separated string.
  binding.videoView.play(
      SecureMediaItem(
          url = url,
          autoPlay = true,
          adDataModel = adDataModel,
          isUdpEncrypted = isUdpEncrypted,
          preferredAudioTrack = SharedManager.channelAudioTracks.firstOrNull { it.name == currentChannel.id.toString() }?.value,
          preferredAudioLanguages = channel.meta?.audioTracks?.joinToString(separator = ","),
          channelDrmMetaMap = channel.channelDrmMetaMap(),
          cryptoMeta = drmLicenseToken
      )
  )
}
