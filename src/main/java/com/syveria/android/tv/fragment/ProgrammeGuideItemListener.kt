/*
 * Reacts to the channel guide. Clicking a programme of the channel already playing just closes the
 * guide. A programme on any other channel is recorded as a Countly "Channel Change" event and
 * loaded through its channel id as a string. Focus changes are ignored.
 */
package com.syveria.android.tv.fragment

import androidx.constraintlayout.widget.Guideline

import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.tv.R
import com.syveria.android.tv.widget.ChannelGuideItemListener

class ProgrammeGuideItemListener(private val fragment: ChannelPlayFragment) : ChannelGuideItemListener {
  override fun onChannelGuideFocused(epgChannelProgram: EpgChannelProgram) {
  }

  override fun onChannelGuideClicked(epgChannelProgram: EpgChannelProgram) {
    val guideChannelId = epgChannelProgram?.channelId
    val currentChannelId = fragment.currentChannel.id

    if (guideChannelId != null && guideChannelId == currentChannelId) {
      fragment.channelGuideView?.hide()
    } else {
      Countly.sharedInstance()?.events()?.recordEvent("Channel Change", mapOf("location" to "Channel Guide"))
      val playCommand = epgChannelProgram?.channelId?.toString()
      fragment.loadChannel(playCommand)
    }
  }

  /**
   * Moves the guidelines back to 0 and 1, undoing the 0.7 and 0.3 split set by GuideLayoutAction.
   */
  override fun onGuideDismissed() {
    fragment.view?.findViewById<Guideline>(R.id.horizontalGuideline)?.setGuidelinePercent(0f)
    fragment.view?.findViewById<Guideline>(R.id.verticalGuideline)?.setGuidelinePercent(1f)
  }
}
