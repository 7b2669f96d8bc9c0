/*
 * Lists FilterObject entries by name as focusable, clickable items inflated from
 * config.itemLayoutId. Click and focus handlers are installed once per holder in init. The click
 * handler reads a mutable listener field that bind sets and recycle clears. Focus animations run
 * only if config.animateFocusChanges was true when the holder was created.
 */
package com.syveria.android.tv.media.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.model.FilterObject
import com.syveria.android.tv.R
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ItemAnimator

class SeasonNestedAdapter(
    private val config: HorizontalListConfig,
) : RecyclerView.Adapter<SeasonNestedAdapter.SeasonViewModel>() {
    /**
     * Handed to holders at bind time, so a listener assigned later reaches items only when they
     * are rebound. The callback receives no item or position.
     */
    var clickListener: SeasonViewModel.ChannelClickListener? = null

    private var list: List<FilterObject> = emptyList()

    /**
     * Replaces the reference and rebinds every item without diffing.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceList(newList: List<FilterObject>) {
        list = newList
        notifyDataSetChanged()
    }

    /**
     * The layout must contain a TextView with id text_title, which bind fills with the entry's
     * name.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SeasonViewModel =
        SeasonViewModel(
            LayoutInflater.from(parent.context).inflate(config.itemLayoutId, parent, false),
            config.animateFocusChanges,
        )

    override fun onBindViewHolder(
        holder: SeasonViewModel,
        position: Int,
    ) {
        holder.bind(list[position], clickListener)
    }

    override fun onViewRecycled(holder: SeasonViewModel) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int = list.size

    /**
     * animateFocusChanges is fixed per holder, so changing the config later only affects newly
     * created holders.
     */
    class SeasonViewModel(private val root: View, private val animateFocusChanges: Boolean = true) :
        RecyclerView.ViewHolder(root),
        DpadViewHolder {
        private val animator = ItemAnimator(root)

        private var clickListener: ChannelClickListener? = null

        interface ChannelClickListener {
            fun onViewHolderClicked()
        }

        /**
         * Only the listener changes per bind; the click handler set in init picks it up through
         * the field.
         */
        fun bind(item: FilterObject, listener: ChannelClickListener?) {
            root.findViewById<TextView>(R.id.text_title).text = item.name
            this.clickListener = listener
        }

        /**
         * Nulling the listener makes clicks on a recycled, unbound view do nothing.
         */
        fun recycle() {
            animator.cancel()
            this.clickListener = null
        }

        init {
            itemView.setOnClickListener {
                clickListener?.onViewHolderClicked()
            }
            root.setOnFocusChangeListener { _, hasFocus ->
                if (!animateFocusChanges) {
                    return@setOnFocusChangeListener
                }
                if (hasFocus) {
                    animator.startFocusGainAnimation()
                } else {
                    animator.startFocusLossAnimation()
                }
            }
        }
    }
}
