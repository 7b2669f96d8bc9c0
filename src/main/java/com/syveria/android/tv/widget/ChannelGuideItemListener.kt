/*
 * Declares callbacks for focus, click and dismissal of guide items; every method has an empty
 * default body, so implementers override only the events they need.
 */
package com.syveria.android.tv.widget

import com.syveria.android.sdk.model.EpgChannelProgram

interface ChannelGuideItemListener {
    fun onChannelGuideFocused(epgChannelProgram: EpgChannelProgram) {}
    fun onChannelGuideClicked(epgChannelProgram: EpgChannelProgram) {}
    fun onGuideDismissed() {}
}
