/*
 * Renders EmptyStateData entries as rows with a title, a message, an optional icon and an optional
 * primary button, for a D-pad RecyclerView. DiffUtil keys both identity and contents on the title
 * alone. An update that keeps a title but changes the message, icon or button is therefore not
 * rebound. A click on the row goes to the shared callback with the item at the clicked position,
 * while the button runs the item's own primary click listener.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.databinding.EmptyStateHolderBinding

class EmptyStateAdapter(private val itemClickListener: SharedCallback<EmptyStateData>) :
    ListAdapter<EmptyStateData, EmptyStateAdapter.EmptyStateAdapterHolder>(
        object : DiffUtil.ItemCallback<EmptyStateData>() {
            override fun areItemsTheSame(old: EmptyStateData, new: EmptyStateData) = old.title == new.title
            override fun areContentsTheSame(old: EmptyStateData, new: EmptyStateData) = old.title == new.title
        }
    ) {

    // Holds one inflated row; bind writes the item's fields into it, and recycle has nothing to
    // release.
    class EmptyStateAdapterHolder(private val binding: EmptyStateHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun recycle() {}
        fun bind(item: EmptyStateData) {
            binding.textTitle.text = item.title
            binding.textSubTitle.text = item.message

            item.icon?.let {
                binding.imageView.visibility = View.VISIBLE
                binding.imageView.setImageResource(it)
            }

            // The button is hidden and unhooked first because holders are reused: a row bound
            // earlier with a button would otherwise keep it when the new item has no primaryTitle.
            binding.btnSubmit.visibility = View.GONE
            binding.btnSubmit.setOnClickListener(null)
            item.primaryTitle?.let {
                binding.btnSubmit.visibility = View.VISIBLE
                binding.btnSubmit.text = it
                binding.btnSubmit.setOnClickListener(item.primaryClickListener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        EmptyStateAdapterHolder(
            EmptyStateHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )

    override fun onBindViewHolder(holder: EmptyStateAdapterHolder, position: Int) {
        holder.bind(getItem(position))
        // The position is read at click time rather than captured from position, since items can
        // move after binding. NO_POSITION means the holder is no longer in the adapter, so the
        // click is dropped.
        holder.itemView.setOnClickListener {
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) itemClickListener.onCallback(getItem(current))
        }
    }

    override fun onViewRecycled(holder: EmptyStateAdapterHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
}
