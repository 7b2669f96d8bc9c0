package com.syveria.android.tv.adapter.holder

import android.view.View
import com.rubensousa.dpadrecyclerview.DpadViewHolder

/**
 * Holder of the "load more" entry after a row's last item (layout list_load_more_holder); its
 * adapter sets what a click on it does.
 */
class LoadMoreViewHolder(view: View) : BaseRecyclerViewHolder(view), DpadViewHolder
