/*
 * Channel-list callbacks: only onChannelClick is required, and the others default to doing
 * nothing.
 */
package com.syveria.android.tv.listeners

import com.syveria.android.sdk.model.EpgChannel

interface ChannelListListener {
    fun onChannelClick(channel: EpgChannel)
    fun onLoadItems() {}
    fun onChannelModelFocused(channel: EpgChannel?) {}
}
