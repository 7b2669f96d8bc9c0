/*
 * Shows the channel guide, inflating its ViewStub on first use and attaching a
 * ProgrammeGuideItemListener only then. Each call posts a fetch of the guide for the current
 * channel, so the fetch is queued on the view's message loop instead of running at once.
 */
package com.syveria.android.tv.fragment

import android.view.ViewStub

import com.syveria.android.tv.R
import com.syveria.android.tv.widget.ChannelGuideView

internal class ShowChannelGuideAction(private val fragment: ChannelPlayFragment) : () -> Unit {
  override fun invoke() {
    if (fragment.channelGuideView == null) {
      fragment.channelGuideView = fragment.view?.findViewById<ViewStub>(R.id.stub_channel_guide_view)?.inflate() as? ChannelGuideView
      fragment.channelGuideView?.setChannelGuideItemListener(ProgrammeGuideItemListener(fragment))
    }
    fragment.channelGuideView?.post {
      fragment.channelGuideView?.fetchRemoteChannelGuide(fragment.currentChannel.id)
    }
  }
}
