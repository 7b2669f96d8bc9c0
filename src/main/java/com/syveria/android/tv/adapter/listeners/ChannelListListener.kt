/*
 * Callbacks for channel cards; each has an empty default body, so implementers override only what
 * they need.
 */
package com.syveria.android.tv.adapter.listeners

import com.syveria.android.sdk.model.EpgChannel

interface ChannelListListener {

    fun onChannelPressed(channel: EpgChannel) { }

    fun onChannelHighlighted(channel: EpgChannel?) { }

    fun onLoadMore() { }
}
