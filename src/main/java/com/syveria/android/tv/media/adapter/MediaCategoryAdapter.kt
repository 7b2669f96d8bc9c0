/*
 * Shows movie category filters as a row of tabs, colors the selected tab's indicator with the
 * accent color and passes taps to OnCategoryItemClickListener. As a ListAdapter, it diffs each
 * submitted list against the previous one with the DiffUtil callback below. A selection change
 * therefore reaches the screen only when a new list with updated isSelected values is submitted.
 * Item ids are adapter positions, with stable ids switched on in init.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.tv.databinding.TabHolderBinding
import com.syveria.android.tv.listeners.OnCategoryItemClickListener
import com.syveria.resources.R

class MediaCategoryAdapter(
    private val listener: OnCategoryItemClickListener,
) : ListAdapter<MovieCategoryFilter, MediaCategoryAdapter.ViewHolder>(object :
    DiffUtil.ItemCallback<MovieCategoryFilter>() {

    /**
     * Identity includes isSelected, so a tab whose selection flips counts as a different item and
     * is removed and inserted rather than updated in place.
     */
    override fun areItemsTheSame(
        oldItem: MovieCategoryFilter,
        newItem: MovieCategoryFilter,
    ): Boolean = oldItem.id == newItem.id
            && oldItem.isSelected == newItem.isSelected

    /**
     * Uses the same test as areItemsTheSame, so any pair that passes it is treated as unchanged; a
     * changed name alone does not cause a rebind.
     */
    override fun areContentsTheSame(
        oldItem: MovieCategoryFilter,
        newItem: MovieCategoryFilter,
    ): Boolean = oldItem.id == newItem.id
            && oldItem.isSelected == newItem.isSelected
}) {

    init {
        // Must run before any observer is registered, which happens when the adapter is attached;
        // RecyclerView throws if the setting changes after that.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TabHolderBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tab = getItem(position)
        holder.bind(tab)
        holder.itemView.setOnClickListener {
            // Reports the filter captured when this row was bound.
            listener.onCategoryClick(tab)
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemId(position: Int): Long {
        // Position 3 always has id 3, whatever category currently sits there.
        return position.toLong()
    }


    class ViewHolder(
        private val binding: TabHolderBinding,
        private val listener: OnCategoryItemClickListener
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private var item: MovieCategoryFilter? = null

        fun bind(item: MovieCategoryFilter) {

            this.item = item
            binding.textTitle.text = item.name
            binding.textTitle.isSelected = item.isSelected

            // Selected tabs get accent_color and all others get transparent, so the indicator view
            // stays in place but only shows under the selected tab.
            if (item.isSelected) binding.indicator.setBackgroundColor(
                ContextCompat.getColor(binding.indicator.context, R.color.accent_color)
            ) else binding.indicator.setBackgroundColor(
                ContextCompat.getColor(binding.indicator.context, android.R.color.transparent)
            )
        }

        /**
         * This holder has no animation or focus listener to release, so recycling needs no
         * cleanup.
         */
        fun recycle() {}
    }
}
