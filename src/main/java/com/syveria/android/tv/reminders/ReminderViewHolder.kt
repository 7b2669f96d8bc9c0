/*
 * Fills one reminder row. The title and formatted time come from the reminder itself. Channel
 * name, number and fallback icon come from the first entry in SharedManager.safeChannels() whose
 * id, as a string, equals the reminder's channel_id meta value. The reminder's own icon is used
 * when present.
 */
package com.syveria.android.tv.reminders

import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.databinding.ReminderHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage

import java.util.Date

class ReminderViewHolder(private val binding: ReminderHolderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    fun bind(item: Reminder) {
        if (item.meta["icon"] != null) {
            binding.imageView.loadNetworkImage(item.meta["icon"].toString())
        }

        binding.channelProgramTitle.text = item.meta["title"]
        binding.channelProgramTime.text = Date(item.time).format("MMM dd, yyyy hh:mm a")
        // When no channel matches, the channel name, number and image views are not touched by
        // this bind.
        val channel = SharedManager.safeChannels().firstOrNull { it.id.toString() == item.meta["channel_id"] }
        channel?.let { channelSrc ->
            binding.channelName.text = channelSrc.getLocalizedName()
            binding.channelNo.text = channelSrc.channelNo.toString()
            // Fall back to the channel icon when the reminder has none of its own
            if (item.meta["icon"] == null)
                binding.imageView.loadNetworkImage(
                    channelSrc.channelIcon()
                )
        }
    }

    fun recycle() {

    }
}
