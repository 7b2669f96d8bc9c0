/*
 * Binds a list of EpgChannel items to horizontal cards, with an extra load-more card at the end
 * when pagination is on. replaceList swaps the whole list and redraws every row. onBindViewHolder
 * chooses bind or bindLoadMore for each position, and both set a focus listener that reports the
 * highlighted channel, or null, to the ChannelListListener. When the shared cache enables
 * animation, that listener also runs a focus animation. Recycling clears the focus listener and
 * cancels the animator, so a reused holder keeps no old callback.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.listeners.ChannelListListener
import com.bellevio.syveria.tv.databinding.ChannelHorizontalAdapterItemBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.widget.common.ItemAnimator
import timber.log.Timber

class ChannelListAdapter(
    private val callback: ChannelListListener,
    private val isPagination: Boolean = false,
    private val isFlex: Boolean = false
) : RecyclerView.Adapter<ChannelListAdapter.ChannelListHolder>() {

    /**
     * Swapped as a whole reference and never diffed, so each replaceList rebinds every visible
     * row.
     */
    private var list: List<EpgChannel> = emptyList()

    fun replaceList(newList: List<EpgChannel>) {
        list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelListHolder {
        val binding = ChannelHorizontalAdapterItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return ChannelListHolder(binding)
    }

    override fun onBindViewHolder(holder: ChannelListHolder, position: Int) {
        // isFlex is fixed for the adapter, so every bound card gets the full parent width.
        if (isFlex){
            holder.binding.root.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // With pagination, the extra last position is the "load more" item
        if (isPagination && position == list.size){
            holder.bindLoadMore(callback)
            holder.itemView.setOnClickListener {
                callback.onLoadMore()
            }
        } else {
            // The click handler reads list[position] when the click happens, using the position
            // captured at bind time.
            holder.bind(list[position], callback)
            holder.itemView.setOnClickListener {
                callback.onChannelPressed(list[position])
            }
        }
    }

    override fun onViewRecycled(holder: ChannelListHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int {
        // The extra slot is counted even when the list is empty, so a paginated adapter with no
        // channels still shows one load-more card; with 3 channels the count is 4 and position 3
        // is the load-more card.
        return if (isPagination) list.size + 1
        else list.size
    }

    inner class ChannelListHolder(
        val binding: ChannelHorizontalAdapterItemBinding,
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        /**
         * One animator per holder; recycle cancels it so an animation does not run on a reused
         * view.
         */
        private val animator = ItemAnimator(binding.root)

        fun bindLoadMore(listener: ChannelListListener) {
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // The load-more card reports null on both gain and loss, so listeners see no
                    // channel highlighted while it has focus.
                    listener.onChannelHighlighted(null)
                    if (SharedManager.cache.animationEnable) animator.startFocusGainAnimation()
                } else {
                    listener.onChannelHighlighted(null)
                    if (SharedManager.cache.animationEnable) animator.startFocusLossAnimation()
                }
            }
            // Both bind paths set the image and button visibility both ways, because the same
            // holder can be reused for either kind of card.
            binding.imageView.isVisible = false
            binding.btnLearnMore.isVisible = true
        }

        fun bind(model: EpgChannel, listener: ChannelListListener) {
            binding.imageView.isVisible = true
            binding.btnLearnMore.isVisible = false
            Timber.v("ChannelIcon: ${model.channelIcon()}")
            binding.imageView.loadNetworkImage(model.channelIcon(), R.drawable.channel_holder)
            binding.root.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Loss always reports null, so a listener sees null between leaving one card
                    // and focusing the next.
                    listener.onChannelHighlighted(model)
                    if (SharedManager.cache.animationEnable) animator.startFocusGainAnimation()
                } else {
                    listener.onChannelHighlighted(null)
                    if (SharedManager.cache.animationEnable) animator.startFocusLossAnimation()
                }
            }
        }

        fun recycle() {
            binding.root.onFocusChangeListener = null
            animator.cancel()
        }

        /**
         * The Dpad selection callbacks do nothing here; focus changes drive the card animation
         * instead.
         */
        override fun onViewHolderSelected() = Unit

        override fun onViewHolderDeselected() = Unit
    }

}
