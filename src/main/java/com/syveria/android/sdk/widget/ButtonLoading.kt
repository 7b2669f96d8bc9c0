package com.syveria.android.sdk.widget

import android.graphics.drawable.Drawable
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable
import java.util.WeakHashMap

/** The icon each button had before it started loading. */
private val iconsBeforeLoading = WeakHashMap<MaterialButton, Drawable?>()

/**
 * While loading, the button shows a spinning indicator as its icon and takes no clicks; when the
 * loading ends its own icon comes back.
 */
fun MaterialButton.setLoading(loading: Boolean) {
    if (loading) {
        if (!iconsBeforeLoading.containsKey(this)) iconsBeforeLoading[this] = icon
        icon = IndeterminateDrawable.createCircularDrawable(context, CircularProgressIndicatorSpec(context, null))
        isEnabled = false
    } else {
        if (iconsBeforeLoading.containsKey(this)) icon = iconsBeforeLoading.remove(this)
        isEnabled = true
    }
}

@JvmName("setButtonLoading")
fun setLoading(button: MaterialButton, loading: Boolean) = button.setLoading(loading)
