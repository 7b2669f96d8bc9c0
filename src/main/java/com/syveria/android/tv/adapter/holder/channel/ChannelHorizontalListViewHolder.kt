/*
 * Shows one titled row of a D-pad-driven TV list: the title sits above a nested horizontal
 * DpadRecyclerView whose channel tiles come from a ChannelNestedAdapter built from the same
 * config. Construction creates a ListAnimator over the nested list and title and applies the
 * config once. The outer list then calls bind with each new ListModel, which swaps the channel
 * data and installs a key interceptor. recycle undoes that state. Selection callbacks drive the
 * row animations.
 */
package com.syveria.android.tv.adapter.holder.channel

import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.tv.R
import com.syveria.android.tv.listeners.ChannelListListener
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.LimitedScrollBehavior
import com.syveria.android.tv.widget.common.ListAnimator
import com.syveria.android.tv.widget.common.ListModel

import timber.log.Timber

class ChannelHorizontalListViewHolder(
    private val binding: View,
    private val config: HorizontalListConfig
) :
    RecyclerView.ViewHolder(binding), DpadViewHolder {
    var item: ListModel? = null
    val recyclerView: DpadRecyclerView = binding.findViewById(R.id.recyclerView)

    private val animator: ListAnimator
    val adapter = ChannelNestedAdapter(config)
    /**
     * Built once and returned on every call, so focus inside this holder aligns on the nested
     * list's view rather than on the holder's root.
     */
    private val alignments = listOf(
        SubPositionAlignment(
            alignmentViewId = recyclerView.id
        )
    )

    override fun onViewHolderSelected() {
        super<DpadViewHolder>.onViewHolderSelected()
        animator.startSelectionAnimation()
    }

    override fun onViewHolderDeselected() {
        super<DpadViewHolder>.onViewHolderDeselected()
        animator.startDeselectionAnimation()
    }

    override fun getSubPositionAlignments(): List<SubPositionAlignment> {
        return alignments
    }

    /**
     * Kotlin runs this after the property initializers above it, so recyclerView already exists
     * when the animator is made.
     */
    init {
        animator = ListAnimator(
            recyclerView = recyclerView,
            title = binding.findViewById(R.id.textView)
        )

        applyConfig(config)
    }

    fun bind(item: ListModel, listener: ChannelListListener?) {
        this.item = item
        val title = binding.findViewById<TextView>(R.id.textView)
        // GONE, not INVISIBLE, so a row without a title takes no vertical space.
        if (item.title.isEmpty()) {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
        }
        title.text = item.title
        // The as? cast only checks that data is a List, since the element type is erased. When
        // data is not a List, the nested adapter keeps whatever it showed before.
        val list = item.data as? List<EpgChannel>
        if (list != null) {
            adapter.replaceList(list, listener)
        }

        // Leaving the row from its first item takes two consecutive left presses
        var firstItemCell = false
        recyclerView.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                Timber.v("Holder Key: ${event.keyCode} Holder: ${recyclerView.selectedPosition}")
                // Only key-down events count, so key-up events leave the flag as it is.
                if (event.action != KeyEvent.ACTION_DOWN) return false

                // Example: at position 0, the first LEFT press only sets the flag. A second LEFT
                // press in a row fires the focus-out listener. Any other key, or any press away
                // from position 0, clears the flag at the reset below.
                if (recyclerView.selectedPosition == 0 && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (!firstItemCell) {
                        firstItemCell = true
                        return false
                    }
                    config.focusOutListener?.onFocusOutListener()
                }
                firstItemCell = false
                // Always false, so the list still handles every key itself.
                return false
            }
        })
    }

    fun recycle() {
        // This drops the interceptor and the flag it captured, so a recycled holder keeps no state
        // from its last bind.
        recyclerView.setOnKeyInterceptListener(null)
        animator.cancel()
        item = null
    }

    private fun applyConfig(config: HorizontalListConfig) {
        if (config.reverseLayout) recyclerView.setReverseLayout(true)
        if (config.isScrollSpeedLimited) setupSlowScrollingBehavior()
    }

    /**
     * The cap is read from the current width each time the behavior calls the lambda, so a 1920 px
     * wide list scrolls at most 960 px.
     */
    private fun setupSlowScrollingBehavior() {
        LimitedScrollBehavior().setup(
            recyclerView = recyclerView,
            maxScrollDistance = {
                recyclerView.width / 2
            }
        )
    }
}
