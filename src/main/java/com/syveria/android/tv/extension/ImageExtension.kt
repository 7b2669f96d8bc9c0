/*
 * Glide shortcuts that load into an ImageView either a network URL, with an optional drawable for
 * failed loads, or a drawable resource id.
 */
package com.syveria.android.tv.extension

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

fun ImageView.loadNetworkImage(url: String?, @DrawableRes error: Int? = null) {
    Glide.with(this)
        .load(url)
        .error(error)
        .into(this)
}

fun ImageView.load(@DrawableRes url: Int?) {
    Glide.with(this)
        .load(url)
        .into(this)
}
