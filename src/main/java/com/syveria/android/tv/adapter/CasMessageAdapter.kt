/*
 * A ListAdapter diffs each submitted list of CasMessageModel off the main thread and binds rows
 * through CasMessageHolder, which writes the message's data and creation time into the row's three
 * text views.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.CasMessageModel
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.databinding.CasMessageHolderBinding

/**
 * Lists the operator's messages to the account: each row shows the message's title, its text and
 * when it was sent.
 */
class CasMessageAdapter : ListAdapter<CasMessageModel, CasMessageAdapter.CasMessageHolder>(
    object : DiffUtil.ItemCallback<CasMessageModel>() {
        /**
         * Two entries are the same message when their diffId matches, so the list keeps and moves
         * that row instead of creating a new one.
         */
        override fun areItemsTheSame(oldItem: CasMessageModel, newItem: CasMessageModel) =
            oldItem.diffId == newItem.diffId

        /**
         * Beyond the id only readAt is compared, so a change of read state rebinds the row, while
         * changes to other fields alone leave the bound row as it was.
         */
        override fun areContentsTheSame(oldItem: CasMessageModel, newItem: CasMessageModel) =
            oldItem.diffId == newItem.diffId && oldItem.readAt == newItem.readAt
    }
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CasMessageHolder =
        CasMessageHolder(CasMessageHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: CasMessageHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class CasMessageHolder(private val binding: CasMessageHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        fun bind(message: CasMessageModel) {
            // A message whose data is null shows an empty title and text, since both lines set
            // null text.
            binding.textTitle.text = message.data?.title
            binding.textSubTitle.text = message.data?.message
            // The pattern uses a 12-hour clock with an AM/PM marker, so a message created at 14:30
            // shows its time as 02:30 PM.
            binding.dateText.text = message.createdAt.format("MMM dd, yyyy hh:mm a")
        }
    }
}
