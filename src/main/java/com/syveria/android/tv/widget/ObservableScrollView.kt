package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

/**
 * A ScrollView that reports each change of its scroll position to its scroll view listener as
 * (view, x, y, oldX, oldY); the programme guide keeps its columns scrolled together with it.
 */
class ObservableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    private var scrollViewListener: ((View, Int, Int, Int, Int) -> Unit)? = null

    fun setScrollViewListener(listener: ((view: View, x: Int, y: Int, oldX: Int, oldY: Int) -> Unit)?) {
        scrollViewListener = listener
    }

    override fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int) {
        super.onScrollChanged(x, y, oldX, oldY)
        scrollViewListener?.invoke(this, x, y, oldX, oldY)
    }
}
