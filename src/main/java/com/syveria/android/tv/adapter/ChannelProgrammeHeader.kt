/*
 * Displays a one-row header for an EPG programme, with Play and Learn More buttons, inside a D-pad
 * driven list. The adapter holds the programme, the channel listener and an optional menu
 * focus-out listener, and hands all three to the holder on each bind. While the row is selected,
 * pressing left on Play calls the focus-out listener. Clicking Play looks up the programme's
 * channel and passes it to ChannelListListener.onChannelClick.
 */
package com.syveria.android.tv.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.ChannelProgrammeHeaderBinding
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.listeners.ChannelListListener
import com.syveria.android.tv.listeners.MenuFocusOutListener

class ChannelProgrammeHeader(
    var programme: EpgChannelProgram? = null,
    val listener: ChannelListListener,
) : ListAdapter<Int, ChannelProgrammeHeader.ViewHolder>(DIFF_CALLBACK) {
    /**
     * This listener reaches the holder only in onBindViewHolder, so a listener set after the row
     * is bound takes effect at the next bind.
     */
    private var menuFocusOutListener: MenuFocusOutListener? = null
    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Int> = object : DiffUtil.ItemCallback<Int>() {
            override fun areItemsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
            override fun areContentsTheSame(oldItem: Int, newItem: Int) = oldItem == newItem
        }
    }
    class ViewHolder(private val binding: ChannelProgrammeHeaderBinding) : RecyclerView.ViewHolder(binding.root),
        DpadViewHolder {
        private var menuFocusOutListener: MenuFocusOutListener? = null

        /**
         * Two sub-positions let the D-pad list align on Play and on Learn More separately within
         * this single row.
         */
        private val subPositions = listOf(
            SubPositionAlignment(focusViewId = R.id.btnPlay),
            SubPositionAlignment(focusViewId = R.id.btnLearnMore)
        )
        override fun getSubPositionAlignments(): List<SubPositionAlignment> = subPositions

        override fun onViewHolderDeselected() {
            super.onViewHolderDeselected()
                // Removing the key listener on deselect means only the selected row's Play button
                // intercepts the left key.
                binding.btnPlay.setOnKeyListener(null)
        }

        override fun onViewHolderSelected() {
            super.onViewHolderSelected()
            // D-pad left on the play button hands focus back to the menu
            binding.btnPlay.setOnKeyListener { view, i, keyEvent ->
                if(keyEvent.keycodeLeftDpad()) {
                    menuFocusOutListener?.onFocusOutListener()
                    // Returning true consumes the left press, so the list does not also move
                    // focus. Other keys return false and keep their default handling.
                    return@setOnKeyListener true
                }
                false
            }
        }

        fun bindData(
            programme: EpgChannelProgram?,
            listener: ChannelListListener,
            menuFocusOutListener: MenuFocusOutListener?
        ) {
            this.menuFocusOutListener = menuFocusOutListener
            binding.textTitle.text = programme?.title
            binding.textSubTitle.text = programme?.content
            binding.btnPlay.setOnClickListener {
                // The channel is looked up in SharedManager.safeChannels() when Play is clicked,
                // not when the row is bound. If the programme is null or no channel has a matching
                // id, the click does nothing.
                val channel: EpgChannel? = SharedManager.safeChannels().firstOrNull {
                    it.id == programme?.channelId
                }
                if (channel != null) listener.onChannelClick(channel)
            }
        }
    }

    fun menuFocusOutListener(listener: MenuFocusOutListener) {
        menuFocusOutListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelProgrammeHeader.ViewHolder =
        ViewHolder(ChannelProgrammeHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: ChannelProgrammeHeader.ViewHolder, position: Int) {
        holder.bindData(programme, listener, menuFocusOutListener)
    }

}
