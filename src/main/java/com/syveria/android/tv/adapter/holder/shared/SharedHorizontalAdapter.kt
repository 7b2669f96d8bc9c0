package com.syveria.android.tv.adapter.holder.shared

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.syveria.android.tv.R
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.SharedListModel

/**
 * The rows of a vertical list of horizontal lists: each SharedListModel becomes a row
 * (SharedHorizontalHolder, layout config.parentLayoutId) whose nested list shows the model's child
 * adapter. The state holder keeps each row's selection while the row is off screen.
 */
class SharedHorizontalAdapter(
    private val stateHolder: DpadStateHolder,
    private val config: HorizontalListConfig
) : ListAdapter<SharedListModel, SharedHorizontalHolder>(
    object : DiffUtil.ItemCallback<SharedListModel>() {
        override fun areItemsTheSame(oldItem: SharedListModel, newItem: SharedListModel) =
            oldItem.diffId == newItem.diffId

        override fun areContentsTheSame(oldItem: SharedListModel, newItem: SharedListModel) =
            oldItem == newItem
    }
) {

    /** Shows these rows in place of the current ones. */
    fun replaceList(data: List<SharedListModel>) {
        submitList(data.toList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedHorizontalHolder {
        val view = LayoutInflater.from(parent.context).inflate(config.parentLayoutId, parent, false)
        return SharedHorizontalHolder(view, config)
    }

    override fun onBindViewHolder(holder: SharedHorizontalHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        stateHolder.restore(holder.recyclerView, "${item.type}:${item.diffId}", item.childAdapter)
    }

    override fun onViewRecycled(holder: SharedHorizontalHolder) {
        super.onViewRecycled(holder)
        stateHolder.save(holder.recyclerView)
        holder.recycle()
    }

    companion object {
        /**
         * A row configuration: rows titled or not (showTitles), focus animations on or off, and the
         * listener told when focus leaves a row towards the menu.
         */
        fun createConfig(
            showTitles: Boolean,
            animationEnable: Boolean,
            horizontalFocusOutListener: MenuFocusOutListener?
        ): HorizontalListConfig = HorizontalListConfig(
            animateFocusChanges = animationEnable,
            parentLayoutId = if (showTitles) R.layout.horizontal_adapter_list else R.layout.horizontal_adapter_list_none,
            focusOutListener = horizontalFocusOutListener
        )
    }
}
