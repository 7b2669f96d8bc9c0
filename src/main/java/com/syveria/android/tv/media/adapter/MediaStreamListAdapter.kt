/*
 * Shows cast streams as rows with a title, an actor name and a backdrop image, and passes a
 * clicked stream to a SharedCallback. replaceList swaps in the whole list and redraws every row.
 * Each holder scales its row on focus through an ItemAnimator while the shared animation setting
 * is on. It also cancels that animation when the row is recycled.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaCastStream
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.databinding.MediaStreamHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.widget.common.ItemAnimator
import com.syveria.resources.R

class MediaStreamListAdapter(private val callback: SharedCallback<MediaCastStream>) : RecyclerView.Adapter<MediaStreamListAdapter.MediaStreamHolder>() {

    private var list: List<MediaCastStream> = listOf()

    fun replaceList(newList: List<MediaCastStream>) {
        list = newList
        // There is no diffing here, so every visible row is rebound; the adapter keeps the given
        // list reference rather than a copy of it.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MediaStreamHolder {
        val binding = MediaStreamHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MediaStreamHolder(binding)
    }

    override fun onBindViewHolder(holder: MediaStreamHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.setOnClickListener { callback.onCallback(list[position]) }
    }

    override fun onViewRecycled(holder: MediaStreamHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    class MediaStreamHolder(private val binding: MediaStreamHolderBinding) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        private val animator = ItemAnimator(binding.root)

        init {
            // The focus listener is set once per holder because holders are reused across items.
            // The animation flag is checked on every focus change, so turning it off takes effect
            // without a rebind.
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (SharedManager.cache.animationEnable.not()) return@setOnFocusChangeListener
                if (hasFocus) {
                    animator.startFocusGainAnimation()
                } else {
                    animator.startFocusLossAnimation()
                }
            }
        }

        override fun onViewHolderSelected() {

        }

        override fun onViewHolderDeselected() {

        }

        fun bind(model: MediaCastStream) {
            binding.textView.text = model.title
            // A stream without an actor sets null text, which leaves the subtitle empty.
            binding.textSubTitle.text = model.actor?.name
            // The URL is null when the stream has no backdrop path; the placeholder resource is
            // passed to the loader alongside it.
            binding.imageView.loadNetworkImage(model.backdropPath?.videoStorageUrl(), R.drawable.video_placeholder)
        }

        fun recycle() {
            // Cancelling here stops a focus animation still running on a view that is about to
            // show a different stream.
            animator.cancel()
        }
    }

}
