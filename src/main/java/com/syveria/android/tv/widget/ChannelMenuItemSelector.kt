package com.syveria.android.tv.widget

import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory

/**
 * Told which channel was pressed in ChannelMenuView, with the category it was listed under.
 */
interface ChannelMenuItemSelector {
    fun onChannelPressed(channel: EpgChannel, category: EpgChannelCategory)
}
