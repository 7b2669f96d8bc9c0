/*
 * Shows EPG programme search results as focusable rows in a RecyclerView and reports the clicked
 * programme through the SharedCallback. replaceList swaps the whole backing list, and RecyclerView
 * then creates holders and binds each one to the programme at its position. Each holder fills its
 * row from the programme and from the channel list held by SharedManager. When animations are
 * enabled, a holder also runs focus gain and loss animations, and these are cancelled when its
 * view is recycled.
 */
package com.syveria.android.tv.fragment.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.isToday
import com.syveria.android.tv.databinding.ChannelProgramHolderBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.widget.common.ItemAnimator

class ChannelGuideAdapter(private val callback: SharedCallback<EpgChannelProgram>) :
    RecyclerView.Adapter<ChannelGuideAdapter.ChannelGuideAdapterHolder>() {

    private var list = listOf<EpgChannelProgram>()

    /**
     * Replaces the list without diffing, so every visible row is rebound.
     */
    fun replaceList(newList: List<EpgChannelProgram>) {
        this.list = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelGuideAdapterHolder {
        return ChannelGuideAdapterHolder(
            ChannelProgramHolderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ChannelGuideAdapterHolder, position: Int) {
        holder.bind(list[position])
        // The listener is set again on every bind, so a reused row reports the programme it now
        // shows.
        holder.itemView.setOnClickListener {
            callback.onCallback(list[position])
        }
    }

    override fun onViewRecycled(holder: ChannelGuideAdapterHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ChannelGuideAdapterHolder(private val binding: ChannelProgramHolderBinding) :
        RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {

        private var animator: ItemAnimator? = null

        /**
         * The animation setting is read once per holder, so a change only affects holders created
         * afterwards.
         */
        init {
            if (SharedManager.cache.animationEnable) {
                animator = ItemAnimator(binding.root)
                binding.root.setOnFocusChangeListener { _, focus ->
                    if (focus) {
                        animator?.startFocusGainAnimation()
                    } else {
                        animator?.startFocusLossAnimation()
                    }
                }
            }
        }

        fun bind(model: EpgChannelProgram) {
            binding.textView.text = model.title
            binding.imageView.loadNetworkImage(model.icon?.omsStorageUrl())
            binding.live.isVisible = model.isCurrentProgramme()
            // Finds the channel by id in the full channel list; with no match the subtitle is set
            // to null and shows no text.
            binding.subTitle.text =
                SharedManager.channelAll()
                    .firstOrNull { channel -> channel.id == model.channelId }?.getLocalizedName()
            // If the programme ends today, the preformatted start time is used; otherwise the
            // start is shown as day, short month and 24-hour time, followed by a trailing space.
            if (model.stopAt.isToday()) {
                binding.dateText.text = model.startTimeFormat
            } else {
                binding.dateText.text = model.startAt.format("dd MMM, HH:mm ")
            }
            // For example, a duration of 45 gives "~ 45 min".
            binding.durationText.text = "~ " + model.durationDifferenceMinute() + " min"
        }

        /**
         * Called from onViewRecycled, so a reused view does not keep an animation from its
         * previous item.
         */
        fun recycle() {
            animator?.cancel()
        }

        override fun onViewHolderSelected() {}
        override fun onViewHolderDeselected() {}
    }
}
