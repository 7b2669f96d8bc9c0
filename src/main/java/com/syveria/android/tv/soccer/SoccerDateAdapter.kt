/*
 * Shows a strip of selectable dates and reports which date was clicked. ListAdapter diffs lists by
 * each model's time and binds FootballDateHolder rows. A row shows a localized yesterday, today or
 * tomorrow label when one applies, and a short day-and-month label otherwise. The outline colour
 * marks the selected date. Clicks resolve the holder's current position before the listener is
 * called.
 */
package com.syveria.android.tv.soccer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.isToday
import com.syveria.android.sdk.utils.isTomorrow
import com.syveria.android.sdk.utils.isYesterday
import com.syveria.android.tv.databinding.SoccerDateHolderBinding
import com.syveria.android.tv.soccer.model.SoccerDateModel
import com.syveria.resources.R
import java.util.Date

class SoccerDateAdapter(private val itemClickListener: SharedCallback<SoccerDateModel>) :
    ListAdapter<SoccerDateModel, SoccerDateAdapter.FootballDateHolder>(
        object : DiffUtil.ItemCallback<SoccerDateModel>() {
            override fun areItemsTheSame(
                oldItem: SoccerDateModel,
                newItem: SoccerDateModel
            ): Boolean {
                // Time is the row key, so two entries with equal time are matched as the same row
                // during diffing.
                return oldItem.time == newItem.time
            }

            override fun areContentsTheSame(
                oldItem: SoccerDateModel,
                newItem: SoccerDateModel
            ): Boolean {
                // A selection change on the same time counts as a content change, which rebinds
                // the row so its outline colour updates.
                return oldItem.time == newItem.time && oldItem.isSelected == newItem.isSelected
            }

        }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FootballDateHolder {
        return FootballDateHolder(
            SoccerDateHolderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: FootballDateHolder, position: Int) {
        holder.bind(getItem(position))
        holder.itemView.setOnClickListener {
            // The position is looked up at click time, so reordered lists still report the right
            // date. Holders that are no longer bound report NO_POSITION and are ignored.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                itemClickListener.onCallback(getItem(current))
            }
        }
    }

    override fun onViewRecycled(holder: FootballDateHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    fun updateSelectedPosition(index: Int) {

    }


    class FootballDateHolder(private val binding: SoccerDateHolderBinding) :
        RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {

        fun bind(item: SoccerDateModel) {

            // The stroke colour is set in both cases so a reused holder never keeps the accent
            // outline from an earlier selected date.
            if (item.isSelected) {
                binding.title.strokeColor = ContextCompat.getColorStateList(
                    binding.title.context, R.color.accent_color
                )
            } else {
                binding.title.strokeColor = ContextCompat.getColorStateList(
                    binding.title.context, R.color.border_primary
                )
            }
            // The checks run yesterday, then today, then tomorrow, and the first match sets the
            // label. A date outside those three days falls to the "dd MMM" pattern, which is the
            // day number followed by the short month name.
            if (Date(item.time).isYesterday()) {
                binding.title.text = binding.title.context.getString(R.string.common_yesterday)
            } else if (Date(item.time).isToday()) {
                binding.title.text = binding.title.context.getString(R.string.common_today)
            } else if (Date(item.time).isTomorrow()) {
                binding.title.text = binding.title.context.getString(R.string.common_tomorrow)
            } else {
                binding.title.text = Date(item.time).format("dd MMM")
            }

        }

        fun recycle() {

        }
    }
}
