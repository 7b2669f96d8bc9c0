package com.syveria.android.tv.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the holders of adapters that mix item and load-more holders. Adapters call recycle()
 * when the view is recycled, so a holder can drop what it set up when it was bound.
 */
open class BaseRecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun recycle() {}
}
