/*
 * Keeps scroll and selection state per string key for DpadRecyclerViews that are reused for
 * different content. restore attaches an adapter, applies any saved layout-manager state and a
 * pending position, tags the view with the key and adds a shared listener. Each time a selection
 * settles, that listener saves layout state under the tagged key. save detaches the listener and
 * adapter, so it should run before the view is restored under another key.
 */
package com.syveria.android.tv.widget

import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.syveria.android.tv.R

class DpadStateHolder {
    private val states = mutableMapOf<String, Parcelable?>()
    private val positions = mutableMapOf<String, Int>()
    /**
     * One listener instance serves every view; the key it writes under comes from the view's tag.
     * Only the aligned callback does any work.
     */
    private val selectionListener = object : OnViewHolderSelectedListener {
        override fun onViewHolderDeselected(
            parent: RecyclerView, child: RecyclerView.ViewHolder?
        ) {
            super.onViewHolderDeselected(parent, child)
        }

        override fun onViewHolderSelected(
            parent: RecyclerView,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subPosition: Int
        ) {
            super.onViewHolderSelected(parent, child, position, subPosition)
        }

        override fun onViewHolderSelectedAndAligned(
            parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subPosition: Int
        ) {
            super.onViewHolderSelectedAndAligned(parent, child, position, subPosition)
            // A view with no key tag is never saved.
            getKey(parent)?.let { states[it] = parent.layoutManager?.onSaveInstanceState() }
        }
    }

    fun restore(recyclerView: DpadRecyclerView, key: String, adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
        states[key]?.let { recyclerView.layoutManager?.onRestoreInstanceState(it) }
        // A position given by saveUpdatePosition is selected over the stored state, once.
        positions.remove(key)?.let { recyclerView.setSelectedPosition(it) }
        setKey(recyclerView, key)
        recyclerView.addOnViewHolderSelectedListener(selectionListener)
    }

    /**
     * The listener is removed first, so resetting the selection to 0 cannot overwrite the state
     * stored for the current key.
     */
    fun save(recyclerView: DpadRecyclerView) {
        recyclerView.removeOnViewHolderSelectedListener(selectionListener)
        recyclerView.setSelectedPosition(0)
        recyclerView.adapter = null
    }

    private fun setKey(recyclerView: RecyclerView, key: String) {
        recyclerView.setTag(R.id.dpadrecyclerview_state_key, key)
    }

    private fun getKey(recyclerView: RecyclerView): String? {
        return recyclerView.getTag(R.id.dpadrecyclerview_state_key) as? String
    }

    /**
     * Saved states become null while their keys remain, so the next restore for each key skips
     * state restoration through ?.let. Pending positions are dropped entirely.
     */
    fun clear() {
        states.keys.forEach { states[it] = null }
        positions.clear()
    }

    /**
     * Queues a position that the next restore for this key applies once and then discards.
     */
    fun saveUpdatePosition(key: String, position: Int) {
        positions[key] = position
    }
}
