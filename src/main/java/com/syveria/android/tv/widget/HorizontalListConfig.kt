/*
 * Holds settings for a horizontal list: scroll-speed limit, reverse layout, overlay and
 * focus-animation flags, parent and item layout resources, and optional focus-out and item-click
 * callbacks, where only the click callback can be reassigned.
 */
package com.syveria.android.tv.widget

import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.R
import com.syveria.android.tv.listeners.MenuFocusOutListener

data class HorizontalListConfig(
    val isScrollSpeedLimited: Boolean = false,
	val reverseLayout: Boolean = false,
	val showOverlay: Boolean = true,
	val animateFocusChanges: Boolean = true,
    val parentLayoutId: Int = R.layout.horizontal_adapter_list,
    val itemLayoutId: Int = R.layout.horizontal_adapter_animated_item,
    val focusOutListener: MenuFocusOutListener? = null,
    var itemClickLister: SharedCallback<Int>? = null,
)
