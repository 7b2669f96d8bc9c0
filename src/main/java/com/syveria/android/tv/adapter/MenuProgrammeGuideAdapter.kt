/*
 * Shows a channel's programmes as rows with a title, a formatted time and a notification button,
 * and reports focus and clicks to a MenuListener by position rather than by item. DiffUtil rebinds
 * on id or isSelected changes, though bind itself does not read isSelected. Focus is reported with
 * the binding adapter position and clicks with the absolute adapter position. These differ only
 * when this adapter is nested inside a concatenating adapter.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.utils.isPast
import com.syveria.android.tv.databinding.MenuProgrammeGuideHolderBinding
import com.syveria.android.tv.listeners.MenuListener

class MenuProgrammeGuideAdapter(private val listener: MenuListener) :
    ListAdapter<EpgChannelProgram, MenuProgrammeGuideAdapter.MenuProgrammeGuideHolder>(
        object : DiffUtil.ItemCallback<EpgChannelProgram>() {
            override fun areItemsTheSame(old: EpgChannelProgram, new: EpgChannelProgram) = old.id == new.id
            override fun areContentsTheSame(old: EpgChannelProgram, new: EpgChannelProgram) =
                old.id == new.id && old.isSelected == new.isSelected
        }
    ) {

    class MenuProgrammeGuideHolder(
        private val binding: MenuProgrammeGuideHolderBinding,
        private val listener: MenuListener
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun recycle() {}

        init {
            // Installed once per holder. It reads the position when focus arrives, so it follows
            // items that have moved, and it reports only focus gains.
            itemView.setOnFocusChangeListener { view, focus ->
                if (focus) listener.onProgrammeFocus(bindingAdapterPosition)
            }
        }

        fun bind(item: EpgChannelProgram) {
            binding.textTitle.text = item.title
            binding.textSubTitle.text = item.formattedProgrammeTime()
            // A programme whose start time is already past gets no notification button (GONE);
            // later programmes show it.
            binding.btnNotification.visibility = if (item.startAt.isPast()) View.GONE else View.VISIBLE

            // Replaced on every bind; the position is looked up when the click happens, not
            // captured here.
            itemView.setOnClickListener {
                listener.onProgrammeClick(absoluteAdapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MenuProgrammeGuideHolder(
            MenuProgrammeGuideHolderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), listener
        )

    override fun onBindViewHolder(holder: MenuProgrammeGuideHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onViewRecycled(holder: MenuProgrammeGuideHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

}
