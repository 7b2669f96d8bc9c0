/*
 * Holds the settings for an empty-state display.
 */
package com.syveria.android.sdk.widget

import android.view.Gravity
import android.view.View

/**
 * autoRetryDuration defaults to -1, and backgroundColor defaults to 0. Icon and text fields are
 * mutable after construction.
 */
data class EmptyStateData(
    /**
     * Defines the layout gravity and alignment. Default is Gravity.CENTER.
     */
    val gravity: Int = Gravity.CENTER,
    val backgroundColor: Int = 0,

    var icon : Int? = null,
    var title:String? = null,
    var message: String? = null,
    var primaryTitle: String? = null,
    val primaryClickListener: View.OnClickListener? = null,
    val autoRetryDuration: Int = -1,
)
