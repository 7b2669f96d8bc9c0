/*
 * Lists EPG channels in the menu with name, channel number and icon, and forwards clicks and focus
 * gains to a MenuListener. Stable ids come from each channel's id, and DiffUtil rebinds only on id
 * or isSelected changes. Each holder installs its click and focus listeners once, and they read
 * the channel stored by the latest bind, so the reported item follows recycling. D-pad selection
 * callbacks toggle the title's selected state, separately from the item's isSelected flag.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.EpgChannel
import com.bellevio.syveria.tv.databinding.MenuChannelHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.listeners.MenuListener
import com.syveria.resources.R

class MenuChannelListAdapter(private val listener: MenuListener) :
    ListAdapter<EpgChannel, MenuChannelListAdapter.MenuChannelHolder>(object : DiffUtil.ItemCallback<EpgChannel>() {
        override fun areItemsTheSame(old: EpgChannel, new: EpgChannel) = old.id == new.id
        override fun areContentsTheSame(old: EpgChannel, new: EpgChannel) =
            old.id == new.id && old.isSelected == new.isSelected
    }
    ) {
    init {
        setHasStableIds(true)
    }

    class MenuChannelHolder(
        private val binding: MenuChannelHolderBinding,
        private val listener: MenuListener
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun recycle() {}
        /**
         * Set by bind. The listeners below read it, so an event before the first bind would access
         * an uninitialized lateinit and throw.
         */
        private lateinit var item: EpgChannel

        init {
            itemView.setOnClickListener {
                listener.onChannelClick(item)
            }
            // Only focus gains are reported; losing focus is ignored.
            itemView.setOnFocusChangeListener { view, focus ->
                if (focus) listener.onChannelFocused(item)
            }
        }

        /**
         * Runs when the D-pad selection lands on this holder; only the title's selected state
         * changes, not the row's.
         */
        override fun onViewHolderSelected() {
            super.onViewHolderSelected()
            binding.textTitle.isSelected = true
        }

        override fun onViewHolderDeselected() {
            super.onViewHolderDeselected()
            binding.textTitle.isSelected = false
        }

        fun bind(item: EpgChannel) {
            this.item = item
            // An indicator that is GONE is left untouched, so a layout that starts it GONE keeps
            // it hidden whatever isSelected is. Otherwise INVISIBLE keeps its space.
            if (binding.indicator.visibility != View.GONE) {
                binding.indicator.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
            }
            binding.root.isSelected = item.isSelected
            binding.textTitle.text = item.getLocalizedName()
            // The numeric channel number is shown as text in the subtitle.
            binding.textSubTitle.text = item.channelNo.toString()
            binding.imageView.loadNetworkImage(item.channelIcon(), R.drawable.navigation_tv)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MenuChannelHolder(
            MenuChannelHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), listener
        )

    // Returns the channel id as the stable id that setHasStableIds(true) in init relies on; two
    // channels with the same id would share one stable id.
    override fun getItemId(position: Int): Long {
        return getItem(position).id
    }

    override fun onBindViewHolder(holder: MenuChannelHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: MenuChannelHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
}
