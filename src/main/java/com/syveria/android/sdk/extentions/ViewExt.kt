/*
 * Small view helpers for clearing RecyclerView decorations, reading EditText text, setting
 * visibility, tinting an ImageButton, and a visibility-change callback.
 */
package com.syveria.android.sdk.extentions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.clearItemDecoration() {
    // Index 0 is removed each time because removal shifts the rest down, until none remain.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

fun EditText.textString(): String {
    return this.text.toString()
}

fun View.visibilityChanged(action: (visibility: View) -> Unit) {
    this.viewTreeObserver.addOnGlobalLayoutListener {
        val visibility = this.visibility
        val tag = this.tag as Int?
        if (tag == null || tag != visibility) {
            this.tag = this.visibility
            action.invoke(this)
        }
    }
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

fun ImageButton.setImageButtonTintColor(@ColorRes colorRes: Int) {
    val foregroundColor = ContextCompat.getColor(this.context, colorRes)
    colorFilter = PorterDuffColorFilter(
        foregroundColor, PorterDuff.Mode.SRC_IN
    )
}
