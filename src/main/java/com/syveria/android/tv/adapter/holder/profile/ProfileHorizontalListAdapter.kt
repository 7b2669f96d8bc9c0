/*
 * Each row holder is built with the shared config and receives both callbacks at bind time. The
 * DpadStateHolder keys a row's saved selection by its type and title. Restore runs after bind, and
 * save runs when the row is recycled.
 */
package com.syveria.android.tv.adapter.holder.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.tv.databinding.MovieCastAdapterListBinding
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ListModel

/**
 * Rows of account profiles: each ListModel becomes a titled row (ProfileHorizontalListHolder)
 * listing its AccountProfileModel data. A click and a long press on a profile go to the callbacks;
 * the state holder keeps each row's selection while the row is off screen.
 */
class ProfileHorizontalListAdapter(
    private val stateHolder: DpadStateHolder,
    private val config: HorizontalListConfig
) : ListAdapter<ListModel, ProfileHorizontalListHolder>(
    object : DiffUtil.ItemCallback<ListModel>() {
        /**
         * A row is identified by type plus title. Two rows with the same type and title therefore
         * count as one item when diffing, and they share one saved selection.
         */
        override fun areItemsTheSame(oldItem: ListModel, newItem: ListModel) =
            oldItem.type == newItem.type && oldItem.title == newItem.title

        /**
         * The row is rebound whenever ListModel's equals reports any difference.
         */
        override fun areContentsTheSame(oldItem: ListModel, newItem: ListModel) = oldItem == newItem
    }
) {
    // Both callbacks are read at each bind. A callback set after rows are already bound reaches
    // only the rows bound after that.
    private var callback: SharedCallback<AccountProfileModel>? = null
    private var longPressCallback: SharedCallback<AccountProfileModel>? = null

    fun setCallback(callback: SharedCallback<AccountProfileModel>?) {
        this.callback = callback
    }

    fun setLongPressCallback(callback: SharedCallback<AccountProfileModel>?) {
        this.longPressCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileHorizontalListHolder =
        ProfileHorizontalListHolder(
            MovieCastAdapterListBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            config
        )

    override fun onBindViewHolder(holder: ProfileHorizontalListHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, callback, longPressCallback)
        // The key joins type and title with a colon, so a row titled Kids restores under
        // "<type>:Kids". Restore runs after bind, so it applies to the row just bound.
        stateHolder.restore(holder.recyclerView, "${item.type}:${item.title}", holder.adapter)
    }

    override fun onViewRecycled(holder: ProfileHorizontalListHolder) {
        super.onViewRecycled(holder)
        // The nested list's state is saved before holder.recycle runs, while that list still shows
        // this row.
        stateHolder.save(holder.recyclerView)
        holder.recycle()
    }
}
