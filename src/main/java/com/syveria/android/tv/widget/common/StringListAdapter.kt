/*
 * Shows a list of strings through ListAdapter, which compares each newly submitted list with the
 * current one using the item callback below. Each bound row writes its string into the inflated
 * layout's title. A click reports the row's current adapter position to whatever listener
 * setSelectionListener last stored. The listener may be set or cleared at any time because the
 * click handler reads the field when the click happens, not when the row was bound.
 */
package com.syveria.android.tv.widget.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.databinding.ListItemHolderBinding

/**
 * Lists plain strings, one row each; a click hands the clicked row's position to the selection
 * listener.
 */
class StringListAdapter : ListAdapter<String, StringListAdapter.StringViewHolder>(
    object : DiffUtil.ItemCallback<String>() {
        /**
         * Strings carry no separate identity, so equal text counts as the same item and as
         * unchanged content.
         */
        override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    }
) {
    // Null until set, and a click while it is null does nothing.
    private var selectionListener: SharedCallback<Int>? = null

    fun setSelectionListener(listener: SharedCallback<Int>?) {
        selectionListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringViewHolder =
        StringViewHolder(ListItemHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: StringViewHolder, position: Int) {
        holder.binding.textTitle.text = getItem(position)
        holder.itemView.setOnClickListener {
            // Read at click time rather than captured at bind, so a row moved by a later list
            // update reports where it is now. NO_POSITION means the row is no longer placed in the
            // adapter, and that click is dropped.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) selectionListener?.onCallback(index)
        }
    }

    class StringViewHolder(val binding: ListItemHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder
}
