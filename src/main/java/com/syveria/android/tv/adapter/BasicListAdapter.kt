/*
 * Shows ListBasicModel rows as text titles and sends a clicked row's item to the given
 * SharedCallback. Rows are diffed by id, and a row is rebound when its name or isSelected flag
 * changes. Binding sets the title and picks the accent or normal text colour from isSelected.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.ListBasicHolderBinding
import com.syveria.resources.R

class BasicListAdapter(
    private val listener: SharedCallback<ListBasicModel>
) : ListAdapter<ListBasicModel, BasicListAdapter.BasicViewHolder>(object : DiffUtil.ItemCallback<ListBasicModel>() {
    /**
     * Rows with equal ids count as the same item, so a renamed item updates in place instead of
     * being removed and re-added.
     */
    override fun areItemsTheSame(oldItem: ListBasicModel, newItem: ListBasicModel) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: ListBasicModel, newItem: ListBasicModel) =
        oldItem.id == newItem.id && oldItem.name == newItem.name && oldItem.isSelected == newItem.isSelected
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasicViewHolder =
        BasicViewHolder(ListBasicHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BasicViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // Focus is requested on every bind of a row flagged autoFocusItem, so a rebind after a
        // name or selection change moves focus back to that row.
        if(getItem(position).autoFocusItem) holder.itemView.requestFocus()
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not when the row is bound, so the click
            // maps to whatever item now sits at that row after inserts or removals. NO_POSITION
            // means the holder has left the list, and the click is dropped.
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) listener.onCallback(getItem(currentPosition))
        }
    }

    override fun onViewRecycled(holder: BasicViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    class BasicViewHolder(private val binding: ListBasicHolderBinding) : RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {
        fun recycle() {
        }

        fun bind(item: ListBasicModel) {
            binding.textTitle.text = item.name
            if (item.isSelected) {
                binding.textTitle.setTextColor(
                    ContextCompat.getColor(
                        binding.textTitle.context,
                        R.color.accent_color
                    )
                )
            } else {
                // Both branches set a colour because holders are reused, so an unselected row must
                // replace the accent left by a previously bound selected item.
                binding.textTitle.setTextColor(
                    ContextCompat.getColor(
                        binding.textTitle.context,
                        R.color.list_item_text
                    )
                )
            }
        }
    }

}
