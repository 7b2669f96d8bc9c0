/*
 * Shows a list of filter entries in a RecyclerView, coloring the selected entry with the accent
 * color and passing clicked entries to an OnFilterClickListener. New lists arrive through the
 * inherited ListAdapter submission, and the DiffUtil callback below decides which rows are moved,
 * inserted or rebound. Each bind sets the row's text and color and installs a click handler that
 * looks up the item when the click happens.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.FilterObject
import com.syveria.android.tv.databinding.ListItemHolderBinding
import com.syveria.android.tv.listeners.OnFilterClickListener
import com.syveria.resources.R

class MediaFilterAdapter(private val listener: OnFilterClickListener) : ListAdapter<FilterObject, MediaFilterAdapter.FilterViewHolder>(
    object : DiffUtil.ItemCallback<FilterObject>() {
        /**
         * Two entries count as the same row only when both id and name match, so a filter renamed
         * under the same id is treated as a removal plus an insertion rather than an in-place
         * update.
         */
        override fun areItemsTheSame(
            oldItem: FilterObject,
            newItem: FilterObject
        ) = oldItem.id == newItem.id && oldItem.name == newItem.name

        /**
         * A change in isSelected alone makes the contents differ, which triggers a rebind so the
         * text color switches between accent and normal.
         */
        override fun areContentsTheSame(
            oldItem: FilterObject,
            newItem: FilterObject
        ) = oldItem.id == newItem.id
                && oldItem.isSelected == newItem.isSelected
                && oldItem.name == newItem.name
    }
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val binding = ListItemHolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return FilterViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        holder.bind(getItem(position))
        holder.itemView.setOnClickListener {
            // The position is read when the click happens instead of being captured at bind time,
            // so the click still maps to the right item after diff updates shift rows; NO_POSITION
            // means the holder is being removed or its position is not yet known.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) listener.onFilterClick(getItem(pos))
        }
    }

    override fun onViewRecycled(holder: FilterViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }


    class FilterViewHolder(private val binding: ListItemHolderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private var item: FilterObject? = null

        fun bind(item: FilterObject) {
            binding.textTitle.text = item.name
            if (item.isSelected) {
                binding.textTitle.setTextColor(ContextCompat.getColor(binding.textTitle.context, R.color.accent_color))
            } else {
                binding.textTitle.setTextColor(ContextCompat.getColor(binding.textTitle.context, R.color.list_item_text))
            }
            // Passing 0 for all four slots clears any start, top, end or bottom drawables left on
            // the reused TextView.
            binding.textTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            this.item = item
        }

        fun recycle() {

        }
    }
}
