/*
 * Holds one titled horizontal DpadRecyclerView row inside an outer list. Spacing, reverse layout
 * and optional slow scrolling come from HorizontalListConfig and are applied once, when the holder
 * is built. bind stores the SharedListModel, shows or hides the title, and sets a key intercept
 * that counts repeated LEFT presses at position 0. recycle removes that intercept, cancels the
 * ListAnimator and drops the item. When the outer Dpad list selects or deselects this holder, the
 * row runs its selection and deselection animations.
 */
package com.syveria.android.tv.adapter.holder.shared

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.tv.R
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.LimitedScrollBehavior
import com.syveria.android.tv.widget.common.ListAnimator
import com.syveria.android.tv.widget.common.SharedListModel

class SharedHorizontalHolder(
    private val binding: View,
    private val config: HorizontalListConfig,
) : RecyclerView.ViewHolder(binding) , DpadViewHolder{

    var item: SharedListModel? = null
    val recyclerView: DpadRecyclerView = binding.findViewById(R.id.recyclerView)
    private val animator = ListAnimator(
        recyclerView = recyclerView,
        title = binding.findViewById(R.id.textView)
    )
    /**
     * Built once and returned on every getSubPositionAlignments call, so the outer list aligns on
     * this row's inner recycler view.
     */
    private val alignments: List<SubPositionAlignment> = listOf(
        SubPositionAlignment(alignmentViewId = recyclerView.id)
    )

    /**
     * Runs once per holder, so the spacing decoration is added only once and is not added again on
     * rebinding.
     */
    init {
        recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                itemView.resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen10dp),
            )
        )
        applyConfig(config)
    }

    override fun onViewHolderSelected() {
        super.onViewHolderSelected()
        animator.startSelectionAnimation()
    }

    override fun onViewHolderDeselected() {
        super.onViewHolderDeselected()
        animator.startDeselectionAnimation()
    }

    override fun getSubPositionAlignments(): List<SubPositionAlignment> {
        return alignments
    }

    fun bind(item: SharedListModel) {
        this.item = item
        val view = binding.findViewById<TextView>(R.id.textView)
        // An empty title is set to GONE, so the row leaves no space for it.
        if (item.title.isEmpty()) view.visibility = View.GONE
        else view.visibility = View.VISIBLE
        view.text = item.title
        // A second LEFT in a row at the first item hands focus out to the menu, as in ChannelHorizontalListViewHolder
        var firstItemCell = false
        recyclerView.setOnKeyInterceptListener { event ->
            if (event.action != KeyEvent.ACTION_DOWN) return@setOnKeyInterceptListener false
            val left = recyclerView.selectedPosition == 0 && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT
            if (left && firstItemCell) config.focusOutListener?.onFocusOutListener()
            // Trace at position 0: the first LEFT sets the flag true, the second fires focusOut
            // and sets it false, and a third sets it true again. Any other key or position clears
            // it. Returning false lets the list still handle the key.
            firstItemCell = left && !firstItemCell
            false
        }
    }

    fun recycle() {
        recyclerView.setOnKeyInterceptListener(null)
        animator.cancel()
        item = null
    }

    private fun applyConfig(config: HorizontalListConfig) {
        // Only ever sets true; a false config leaves the view's own setting.
        if (config.reverseLayout) {
            recyclerView.reverseLayout = true
        }
        if (config.isScrollSpeedLimited) {
            setupSlowScrollingBehavior()
        }
    }

    // Limits scrolling to half the list width per step
    private fun setupSlowScrollingBehavior() {
        val limitedScrollBehavior = LimitedScrollBehavior()
        // The width is passed as a lambda, so it is read each time it is called rather than once
        // at setup.
        limitedScrollBehavior.setup(recyclerView, { recyclerView.width / 2 })
    }
}
