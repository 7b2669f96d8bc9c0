/*
 * Lists Reminder items through ListAdapter, matching rows by id and comparing their time and meta.
 * onBindViewHolder binds each row and sets a click listener that passes the bound reminder to the
 * callback. When RecyclerView recycles a holder, the holder's recycle() runs.
 */
package com.syveria.android.tv.reminders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.tv.databinding.ReminderHolderBinding

/**
 * List of the scheduled reminders. Clicking a row hands its reminder to the callback.
 */
class ReminderAdapter(private val callback: SharedCallback<Reminder>) :
    ListAdapter<Reminder, ReminderViewHolder>(object : DiffUtil.ItemCallback<Reminder>() {
        override fun areItemsTheSame(oldItem: Reminder, newItem: Reminder): Boolean =
            oldItem.id == newItem.id

        /**
         * A reminder moved to another time, or with changed meta, is rebound in place because its
         * id still matches.
         */
        override fun areContentsTheSame(oldItem: Reminder, newItem: Reminder): Boolean =
            oldItem.id == newItem.id && oldItem.time == newItem.time && oldItem.meta == newItem.meta
    }) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
        val binding = ReminderHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ReminderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ReminderViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // The listener captures the item bound at this position. Setting it replaces the previous
        // listener on every bind, so a reused view never reports the reminder it showed before.
        holder.itemView.setOnClickListener { callback.onCallback(item) }
    }

    override fun onViewRecycled(holder: ReminderViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }
}
