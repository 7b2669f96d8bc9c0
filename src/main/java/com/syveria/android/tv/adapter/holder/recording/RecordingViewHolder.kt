/*
 * Fills a movie-style card from one recording and sends clicks on the card to an optional
 * callback.
 */
package com.syveria.android.tv.adapter.holder.recording

import android.view.View
import android.view.ViewGroup
import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.network.catchupStorageUrl
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.databinding.MovieItemHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import timber.log.Timber

class RecordingViewHolder(private val binding: MovieItemHolderBinding) : BaseRecyclerViewHolder(binding.root) {
    fun bind(item: EpgProgrammeRecording, listener: SharedCallback<EpgProgrammeRecording>?, gridLayout: Boolean = false) {
        // In grid use the root layout params are replaced with full-width, wrap-height
        // DpadLayoutParams, and the old ones are logged first.
        if (gridLayout) {
            Timber.v(binding.root.layoutParams.toString())
            binding.root.layoutParams = DpadLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        binding.textView.text = item.title
        // The subtitle is hidden with GONE, so it takes no space, when the channel or its
        // localized name is null.
        if (item.channel?.getLocalizedName() != null) {
            binding.subTitle.text = item.channel?.getLocalizedName()
            binding.subTitle.visibility = View.VISIBLE
        } else binding.subTitle.visibility = View.GONE
        binding.imageView.loadNetworkImage(item.icon?.catchupStorageUrl())
        // Integer division by 60, so 150 gives "2m" and a null duration gives "0m".
        binding.durationText.text = "${(item.duration ?: 0) / 60}m"
        binding.dateText.text = item.startAt?.format("MMM dd, yyyy hh:mm a")
        // These are set visible on every bind, so a reused holder shows both fields.
        binding.dateText.visibility = View.VISIBLE
        binding.durationText.visibility = View.VISIBLE
        // With a null listener the click does nothing.
        binding.root.setOnClickListener { listener?.onCallback(item) }
    }
}
