/*
 * Shows or hides a TextView as a status line: a non-null message appears in the error or success
 * colour, while null hides the view and clears its text.
 */
package com.syveria.android.sdk.extentions

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syveria.resources.R

fun TextView.apiErrorMessage(message: String?) {
    if (message != null){
        setTextColor(ContextCompat.getColor(context, R.color.error))
        visibility = View.VISIBLE
        text = message
    }else{
        // GONE drops the view from layout, so an absent message takes no space.
        visibility = View.GONE
        text = ""
    }
}

fun TextView.apiSuccessMessage(message: String?) {
    if (message != null){
        setTextColor(ContextCompat.getColor(context, R.color.success))
        visibility = View.VISIBLE
        text = message
    }else{
        visibility = View.GONE
        text = ""
    }
}
