/*
 * Shows a list of MediaVideo items as focusable cards in a D-pad driven TV list, and reports a
 * clicked item through the SharedCallback. replaceList swaps the whole list, and
 * VideoViewHolder.bind fills each row. A click hands the item at that row's position to the
 * callback. Each holder plays a focus gain or loss animation whenever focus changes, unless
 * animations are turned off in SharedManager.cache. The animation is cancelled when the row is
 * recycled.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.MovieItemHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.widget.common.ItemAnimator

class VideoListAdapter(private val callback: SharedCallback<MediaVideo>) :
    RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>() {

    private var list = listOf<MediaVideo>()

    fun replaceList(newList: List<MediaVideo>) {
        list = newList
        // No diffing is done, so every visible row is rebound after a swap.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = MovieItemHolderBinding.inflate(inflater, parent, false)
        return VideoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.setOnClickListener {
            callback.onCallback(list[position])
        }
    }

    override fun onViewRecycled(holder: VideoViewHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount() = list.size

    class VideoViewHolder(val binding: MovieItemHolderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        /**
         * These limits are read once from the inflated layout, so bind can restore them after an
         * earlier binding without an episode forced two lines.
         */
        private val titleMinLines = binding.textView.minLines
        private val titleMaxLines = binding.textView.maxLines

        init {
            binding.root.setOnFocusChangeListener { view, hasFocus ->
                if (!SharedManager.cache.animationEnable) return@setOnFocusChangeListener
                if (hasFocus) {
                    animator.startFocusGainAnimation()
                } else {
                    animator.startFocusLossAnimation()
                }
            }
        }

        override fun onViewHolderSelected() {}

        override fun onViewHolderDeselected() {}

        fun bind(model: MediaVideo) {
            binding.textView.text = model.subTitle
            if (model.episode != null) {
                binding.subTitle.text = "EP: " + model.episode
                binding.textView.minLines = titleMinLines
                binding.textView.maxLines = titleMaxLines
            } else {
                binding.subTitle.text = ""
                // setLines(2) pins both min and max lines to 2; a reused holder later bound to an
                // episode gets the saved limits back in the branch above.
                binding.textView.setLines(2)
            }
            // A null stillPath passes null to loadNetworkImage.
            binding.imageView.loadNetworkImage(model.stillPath?.videoStorageUrl())
        }

        fun recycle() = animator.cancel()
    }
}
