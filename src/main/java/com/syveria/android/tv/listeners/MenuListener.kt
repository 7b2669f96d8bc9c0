/*
 * Menu callbacks for category, channel and programme focus and clicks, plus paging; all of them
 * default to doing nothing.
 */
package com.syveria.android.tv.listeners

import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory

interface MenuListener {

    fun onCategoryFocused(category: EpgChannelCategory) {}
    fun onCategoryClick(category: EpgChannelCategory) {}

    fun onChannelFocused(channel: EpgChannel) {}
    fun onChannelClick(channel: EpgChannel) {}
    /**
     * Programmes arrive as an index, so the implementer maps it to its own list.
     */
    fun onProgrammeFocus(index:Int) {}
    fun onProgrammeClick(index:Int) {}
    fun onLoadItems() {}
}
