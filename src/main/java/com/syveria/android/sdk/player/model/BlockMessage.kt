/*
 * Holds what is needed to show a blocking message over the player: its state, placement,
 * background, images, texts, up to two buttons with click listeners, an auto-retry duration and a
 * small-window flag. Every property has a default, so callers name only the ones they set.
 */
package com.syveria.android.sdk.player.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View

/**
 * As a data class, its equals, hashCode and copy cover every property, including the listeners and
 * drawable. Changing a var property after creation therefore changes the hash code.
 */
data class BlockMessage(val state: BlockState = BlockState.DEFAULT,
                        val gravity: Int = Gravity.CENTER,
                        val backgroundColor :Int = Color.TRANSPARENT,
                        val imageUrl: String? = null,
                        val backgroundImageUrl: String? = null,
                        var backgroundImageDrawable :Drawable? =null,
                        var icon : Int?= null,
                        val textSize :Float?= null,
                        var title: String? = null,
                        var message: String? = null,
                        var primaryTitle: String? = null,
                        val primaryClickListener: View.OnClickListener? = null,
                        var secondaryTitle: String? = null,
                        var footerEnabled: Boolean = false,
                        val secondaryClickListener: View.OnClickListener? = null,
                        val autoRetryDuration: Int = -1,
                        val isSmallWindow : Boolean = false)
