/*
 * Turns a list of EpgChannel values into focusable icon tiles, inflating the item layout named in
 * the config. replaceList swaps in both the data and the listener, then rebinds everything. Each
 * tile holder keeps its bound channel and listener in fields, so the focus handler it sets once at
 * creation always reports the channel it currently shows.
 */
package com.syveria.android.tv.adapter.holder.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.R
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.listeners.ChannelListListener
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ItemAnimator

import timber.log.Timber

class ChannelNestedAdapter(
    private val config: HorizontalListConfig
) : RecyclerView.Adapter<ChannelNestedAdapter.ChannelViewModel>() {

    private var list: List<EpgChannel> = emptyList()
    private var channelListListener: ChannelListListener? = null

    fun replaceList(newList: List<EpgChannel>, listener: ChannelListListener? = null) {
        list = newList

        channelListListener = listener
        // A full refresh rebinds every visible tile, so the new listener reaches them as well as
        // the new data.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewModel {
        return ChannelViewModel(
            root = LayoutInflater.from(parent.context)
                .inflate(config.itemLayoutId, parent, false),
            animateFocusChanges = config.animateFocusChanges
        )
    }

    override fun onBindViewHolder(holder: ChannelViewModel, position: Int) {
        holder.bind(list[position], channelListListener)
    }

    override fun onViewRecycled(holder: ChannelViewModel) {
        super.onViewRecycled(holder)
        // Cancels any running focus animation so it does not carry into the view's next bind.
        holder.recycle()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ChannelViewModel(
        private val root: View,
        private val animateFocusChanges: Boolean = true
    ) : RecyclerView.ViewHolder(root), DpadViewHolder {
        private val animator: ItemAnimator = ItemAnimator(root = root)
        private var listener: ChannelListListener? = null
        private var epgChannel: EpgChannel? = null

        fun bind(epgChannel: EpgChannel, listener: ChannelListListener?) {
            this.listener = listener
            this.epgChannel = epgChannel
            Timber.v(epgChannel.channelIcon())
            // The click lambda captures this bind's channel and listener, and each rebind replaces
            // it.
            root.setOnClickListener {
                listener?.onChannelClick(epgChannel)
            }

            root.findViewById<ImageView>(R.id.imageView).loadNetworkImage(
                url = epgChannel.channelIcon(),
                error = com.syveria.resources.R.drawable.navigation_tv
            )
        }

        fun recycle() {
            animator.cancel()
        }

        init {
            // Before the first bind the listener is null, so nothing is reported. On focus loss,
            // null is sent so the listener can clear its current channel.
            root.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    listener?.onChannelModelFocused(epgChannel)
                } else {
                    listener?.onChannelModelFocused(null)
                }

                // The listener is still told about the focus change when animations are turned
                // off.
                if (!animateFocusChanges) return@setOnFocusChangeListener
                when {
                    hasFocus -> animator.startFocusGainAnimation()
                    else -> animator.startFocusLossAnimation()
                }
            }
        }
    }
}
