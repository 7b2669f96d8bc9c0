/*
 * Stand-in for the DpadRecyclerView library's DpadRecyclerView (com.rubensousa.dpadrecyclerview),
 * which no registry here serves. Written from this project's calls, not from the library.
 *
 * A RecyclerView for D-pad navigation built on androidx's GridLayoutManager: one span lays out a
 * linear list, more spans a grid (setSpanCount, setSpanSizeLookup, orientation from the calls or
 * android:orientation / app:spanCount / app:reverseLayout in the layout). It keeps the selected
 * position (and the sub-position inside a DpadViewHolder) as focus moves, tells the holders and the
 * OnViewHolderSelectedListeners, scrolls the selected view to the parent alignment's keyline and
 * then reports it aligned. Focus entering the list goes to the selected item (the list holds it itself
 * until that item is laid out; a list whose items take no focus is no D-pad target); focus leaving it
 * is held back where setFocusOutAllowed / setFocusOutSideAllowed say so (by default, as the library's
 * constructor sets them, all allowed); an OnKeyInterceptListener sees each key press first. The
 * selection is kept in the layout manager's saved state.
 */
package com.rubensousa.dpadrecyclerview

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

open class DpadRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.recyclerview.R.attr.recyclerViewStyle
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Sees each key press (its ACTION_DOWN events) before the list and its children; returns true to consume it. */
    fun interface OnKeyInterceptListener {
        fun onInterceptKeyEvent(event: KeyEvent): Boolean
    }

    private val dpadLayout: DpadLayoutManager
    private val selectionListeners = mutableListOf<OnViewHolderSelectedListener>()
    private var parentAlignment = ParentAlignment()
    private var keyInterceptListener: OnKeyInterceptListener? = null
    private var dpadSpanSizeLookup: DpadSpanSizeLookup? = null
    private var selected = NO_POSITION
    private var selectedSub = 0
    private var pendingPosition = NO_POSITION
    private var pendingSubPosition = 0
    private var pendingPosted = false
    private var scrolledFor = NO_POSITION
    private var alignedPending = false
    private var itemsChanged = false
    private var focusOutFront = true
    private var focusOutBack = true
    private var focusOutSideFront = true
    private var focusOutSideBack = true
    private var smoothFocusChanges = true
    private var smoothScrollSpeedFactor = 1f
    private val applyPendingRunnable = Runnable {
        pendingPosted = false
        applyPendingSelection()
    }

    init {
        var orientation = VERTICAL
        var spans = 1
        var reverse = false
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, androidx.recyclerview.R.styleable.RecyclerView, defStyleAttr, 0)
            orientation = a.getInt(androidx.recyclerview.R.styleable.RecyclerView_android_orientation, VERTICAL)
            spans = a.getInt(androidx.recyclerview.R.styleable.RecyclerView_spanCount, 1)
            reverse = a.getBoolean(androidx.recyclerview.R.styleable.RecyclerView_reverseLayout, false)
            a.recycle()
        }
        dpadLayout = DpadLayoutManager(this, max(1, spans), orientation, reverse)
        layoutManager = dpadLayout
        descendantFocusability = FOCUS_AFTER_DESCENDANTS
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE && alignedPending) {
                    alignedPending = false
                    dispatchSelectedAndAligned()
                }
            }
        })
    }

    // ---- layout ----

    /** Spans of the grid; 1 lays out a linear list. */
    var spanCount: Int
        get() = dpadLayout.spanCount
        set(value) {
            dpadLayout.spanCount = max(1, value)
        }

    @JvmName("setSpanCountValue")
    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    @JvmName("getSpanCountValue")
    fun getSpanCount(): Int = spanCount

    /** How many spans each position takes; null gives every position one span. */
    var spanSizeLookup: DpadSpanSizeLookup?
        get() = dpadSpanSizeLookup
        set(lookup) {
            dpadSpanSizeLookup = lookup
            dpadLayout.spanSizeLookup = if (lookup == null) {
                GridLayoutManager.DefaultSpanSizeLookup()
            } else {
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int =
                        lookup.getSpanSize(position).coerceIn(1, dpadLayout.spanCount)
                }
            }
            dpadLayout.requestLayout()
        }

    @JvmName("setSpanSizeLookupValue")
    fun setSpanSizeLookup(lookup: DpadSpanSizeLookup?) {
        spanSizeLookup = lookup
    }

    fun setOrientation(orientation: Int) {
        dpadLayout.orientation = orientation
    }

    fun getOrientation(): Int = dpadLayout.orientation

    /** Lays the items out from the end. */
    var reverseLayout: Boolean
        get() = dpadLayout.reverseLayout
        set(value) {
            dpadLayout.reverseLayout = value
        }

    @JvmName("setReverseLayoutValue")
    fun setReverseLayout(reverseLayout: Boolean) {
        this.reverseLayout = reverseLayout
    }

    fun setInitialPrefetchItemCount(itemCount: Int) {
        dpadLayout.initialPrefetchItemCount = itemCount
    }

    fun setItemPrefetchEnabled(enabled: Boolean) {
        dpadLayout.isItemPrefetchEnabled = enabled
    }

    fun setParentAlignment(alignment: ParentAlignment) {
        parentAlignment = alignment
        if (selected != NO_POSITION) {
            findViewHolderForAdapterPosition(selected)?.let { holder ->
                post { if (holder.itemView.parent === this) alignChild(holder.itemView, true) }
            }
        }
    }

    /** With scrolling disabled the list stays where it is; focus still moves between its items. */
    fun setScrollEnabled(enabled: Boolean) {
        dpadLayout.scrollEnabled = enabled
    }

    fun setSmoothFocusChangesEnabled(enabled: Boolean) {
        smoothFocusChanges = enabled
    }

    fun setSmoothScrollSpeedFactor(speedFactor: Float) {
        if (speedFactor > 0f) smoothScrollSpeedFactor = speedFactor
    }

    // ---- selection ----

    /** The selected adapter position, NO_POSITION before any; setting it selects that position. */
    var selectedPosition: Int
        get() = selected
        set(value) {
            selectPosition(value)
        }

    @JvmName("getSelectedPositionValue")
    fun getSelectedPosition(): Int = selected

    @JvmName("setSelectedPositionValue")
    fun setSelectedPosition(position: Int) {
        selectPosition(position)
    }

    fun getSelectedSubPosition(): Int = selectedSub

    /** Selects the position; it is focused when the list holds focus, and aligned. */
    private fun selectPosition(position: Int) {
        pendingPosition = position
        pendingSubPosition = 0
        val count = adapter?.itemCount ?: 0
        if (count == 0 || position < 0) return
        val holder = findViewHolderForAdapterPosition(position)
        if (holder != null && !isLayoutRequested && !isComputingLayout) {
            applyPendingSelection()
        } else {
            dpadLayout.scrollToPosition(min(position, count - 1))
        }
    }

    fun addOnViewHolderSelectedListener(listener: OnViewHolderSelectedListener) {
        if (listener !in selectionListeners) selectionListeners.add(listener)
    }

    fun removeOnViewHolderSelectedListener(listener: OnViewHolderSelectedListener) {
        selectionListeners.remove(listener)
    }

    fun setOnKeyInterceptListener(listener: OnKeyInterceptListener?) {
        keyInterceptListener = listener
    }

    /** Whether focus may leave the list at its start (front) or at its end (back). */
    fun setFocusOutAllowed(throughFront: Boolean, throughBack: Boolean) {
        focusOutFront = throughFront
        focusOutBack = throughBack
    }

    /** Whether focus may leave the list across its orientation, to its start or end side. */
    fun setFocusOutSideAllowed(throughFront: Boolean, throughBack: Boolean) {
        focusOutSideFront = throughFront
        focusOutSideBack = throughBack
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        selected = NO_POSITION
        selectedSub = 0
    }

    private fun applyPendingSelection() {
        val count = adapter?.itemCount ?: 0
        if (pendingPosition == NO_POSITION || count == 0) return
        val position = pendingPosition.coerceIn(0, count - 1)
        val subPosition = pendingSubPosition
        val holder = findViewHolderForAdapterPosition(position)
        if (holder == null) {
            pendingPosition = position
            // Scrolled to once: if a layout still shows no holder there (no room), wait for the next one.
            if (scrolledFor != position) dpadLayout.scrollToPosition(position)
            scrolledFor = position
            return
        }
        scrolledFor = NO_POSITION
        pendingPosition = NO_POSITION
        pendingSubPosition = 0
        if (hasFocus()) {
            val target = focusTarget(holder, subPosition)
            // requestChildFocus selects and aligns the focused position
            if ((target.hasFocus() || target.requestFocus()) && selected == position) return
        }
        select(position, subPosition, holder)
        if (!alignChild(holder.itemView, true)) dispatchSelectedAndAligned()
    }

    internal fun onDpadLayoutCompleted(state: State) {
        val count = state.itemCount
        val changed = itemsChanged.also { itemsChanged = false }
        if (count == 0) return
        if (pendingPosition == NO_POSITION) {
            pendingPosition = when {
                selected == NO_POSITION -> 0
                selected >= count -> count - 1
                // new data laid out: the selected item comes back in view, and takes focus from the list itself
                changed && (isFocused || findViewHolderForAdapterPosition(selected) == null) -> selected
                else -> return
            }
        }
        if (!pendingPosted) {
            pendingPosted = true
            post(applyPendingRunnable)
        }
    }

    private fun select(position: Int, subPosition: Int, holder: ViewHolder?) {
        if (position == selected && subPosition == selectedSub) return
        val previous = selected
        if (previous != position && previous != NO_POSITION) {
            findViewHolderForAdapterPosition(previous)?.let { old ->
                (old as? DpadViewHolder)?.onViewHolderDeselected()
                selectionListeners.toList().forEach { it.onViewHolderDeselected(this, old) }
            }
        }
        selected = position
        selectedSub = subPosition
        if (previous != position) (holder as? DpadViewHolder)?.onViewHolderSelected()
        selectionListeners.toList().forEach { it.onViewHolderSelected(this, holder, position, subPosition) }
    }

    /** A holder that comes (back) on screen at the selected position is told it is selected. */
    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        if (selected != NO_POSITION && getChildAdapterPosition(child) == selected) {
            (getChildViewHolder(child) as? DpadViewHolder)?.onViewHolderSelected()
        }
    }

    private fun dispatchSelectedAndAligned() {
        if (selected == NO_POSITION) return
        val holder = findViewHolderForAdapterPosition(selected) ?: return
        (holder as? DpadViewHolder)?.onViewHolderSelectedAndAligned()
        selectionListeners.toList().forEach {
            it.onViewHolderSelectedAndAligned(this, holder, selected, selectedSub)
        }
    }

    private fun subPositions(holder: ViewHolder?): List<SubPositionAlignment> =
        (holder as? DpadViewHolder)?.getSubPositionAlignments().orEmpty()

    /** The view that holds focus at a sub-position: its focus view, else its alignment view. */
    private fun SubPositionAlignment.focusId(): Int =
        if (focusViewId != View.NO_ID) focusViewId else alignmentViewId

    /** The view aligned at a sub-position: its alignment view, else its focus view. */
    private fun SubPositionAlignment.alignmentId(): Int =
        if (alignmentViewId != View.NO_ID) alignmentViewId else focusViewId

    /** The view that takes focus for a holder at a sub-position: that sub-position's view, else the item. */
    private fun focusTarget(holder: ViewHolder, subPosition: Int): View {
        val alignment = subPositions(holder).getOrNull(subPosition) ?: return holder.itemView
        return holder.itemView.findViewById(alignment.focusId()) ?: holder.itemView
    }

    private fun findSubPosition(holder: ViewHolder, focused: View?): Int {
        if (focused == null) return 0
        subPositions(holder).forEachIndexed { index, alignment ->
            val view = holder.itemView.findViewById<View>(alignment.focusId())
            if (view != null && isSelfOrDescendant(view, focused)) return index
        }
        return 0
    }

    private fun isSelfOrDescendant(ancestor: View, view: View): Boolean {
        var current: View? = view
        while (current != null) {
            if (current === ancestor) return true
            current = current.parent as? View
        }
        return false
    }

    // ---- focus ----

    override fun requestChildFocus(child: View, focused: View?) {
        val position = getChildAdapterPosition(child)
        if (position != NO_POSITION) {
            val holder = getChildViewHolder(child)
            select(position, findSubPosition(holder, focused), holder)
        }
        super.requestChildFocus(child, focused)
    }

    override fun focusSearch(focused: View, direction: Int): View? {
        val result = super.focusSearch(focused, direction)
        if (result == null || result === focused || isSelfOrDescendant(this, result)) return result
        return if (focusOutAllowed(direction)) result else focused
    }

    private fun focusOutAllowed(direction: Int): Boolean {
        val vertical = getOrientation() == VERTICAL
        val (mainAxis, start) = when (direction) {
            View.FOCUS_UP -> vertical to true
            View.FOCUS_DOWN -> vertical to false
            View.FOCUS_LEFT -> !vertical to true
            View.FOCUS_RIGHT -> !vertical to false
            else -> return true
        }
        if (!mainAxis) return if (start) focusOutSideFront else focusOutSideBack
        val towardsStart = if (dpadLayout.reverseLayout) !start else start
        return if (towardsStart) focusOutFront else focusOutBack
    }

    override fun addFocusables(views: ArrayList<View>, direction: Int, focusableMode: Int) {
        if (!hasFocus() && selected != NO_POSITION && descendantFocusability != FOCUS_BLOCK_DESCENDANTS) {
            val holder = findViewHolderForAdapterPosition(selected)
            if (holder != null) {
                val before = views.size
                focusTarget(holder, selectedSub).addFocusables(views, direction, focusableMode)
                if (views.size > before) return
            }
        }
        val before = views.size
        super.addFocusables(views, direction, focusableMode)
        // a list whose items take no focus (the collapsed menu's) is no D-pad target itself
        if (!hasFocus() && views.size == before + 1 && views.last() === this) views.removeAt(before)
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (selected != NO_POSITION) {
            // only the selected item takes it; else the list holds focus itself until a layout hands it on
            val holder = findViewHolderForAdapterPosition(selected) ?: return false
            return focusTarget(holder, selectedSub).requestFocus(direction, null)
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyInterceptListener?.onInterceptKeyEvent(event) == true) return true
        return super.dispatchKeyEvent(event)
    }

    // ---- alignment ----

    /**
     * Scrolls so that the selected view's alignment view (its sub-position's, else the item) has its
     * centre on the parent alignment's keyline. Returns whether it scrolled; the aligned callbacks
     * run once the scroll ends.
     */
    internal fun alignChild(child: View, immediate: Boolean): Boolean {
        val holder = getChildViewHolder(child)
        val alignment = if (getChildAdapterPosition(child) == selected) subPositions(holder).getOrNull(selectedSub) else null
        val target = alignment?.let { child.findViewById<View>(it.alignmentId()) } ?: child
        val rect = Rect(0, 0, target.width, target.height)
        offsetDescendantRectToMyCoords(target, rect)
        val vertical = getOrientation() == VERTICAL
        val start = if (vertical) paddingTop else paddingLeft
        val size = if (vertical) height - paddingTop - paddingBottom else width - paddingLeft - paddingRight
        val keyline = start + parentAlignment.offset + (parentAlignment.fraction * size).roundToInt()
        val delta = (if (vertical) rect.centerY() else rect.centerX()) - keyline
        if (delta == 0) return false
        val dx = if (vertical) 0 else delta
        val dy = if (vertical) delta else 0
        if (immediate || !smoothFocusChanges || scrollState == SCROLL_STATE_DRAGGING) {
            scrollBy(dx, dy)
            dispatchSelectedAndAligned()
        } else {
            val duration = (min(2000f, (abs(delta) / max(1, size).toFloat() + 1f) * 300f) / smoothScrollSpeedFactor).roundToInt()
            alignedPending = true
            smoothScrollBy(dx, dy, null, max(1, duration))
        }
        return true
    }

    /** Grid layout manager of the list: DpadLayoutParams for children, alignment on focus, selection in its state. */
    private class DpadLayoutManager(
        private val recyclerView: DpadRecyclerView,
        spanCount: Int,
        orientation: Int,
        reverse: Boolean
    ) : GridLayoutManager(recyclerView.context, spanCount, orientation, reverse) {
        var scrollEnabled = true

        override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()

        override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
            if (orientation == HORIZONTAL) {
                DpadLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                DpadLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

        override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams =
            DpadLayoutParams(c, attrs)

        override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams =
            if (lp is ViewGroup.MarginLayoutParams) DpadLayoutParams(lp) else DpadLayoutParams(lp)

        override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean = lp is DpadLayoutParams

        override fun requestChildRectangleOnScreen(
            parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean
        ): Boolean = recyclerView.alignChild(child, immediate)

        override fun onItemsChanged(recyclerView: RecyclerView) {
            this.recyclerView.itemsChanged = true
        }

        override fun onLayoutCompleted(state: State?) {
            super.onLayoutCompleted(state)
            if (state != null) recyclerView.onDpadLayoutCompleted(state)
        }

        override fun onSaveInstanceState(): Parcelable = Bundle().apply {
            putParcelable(KEY_LAYOUT, super.onSaveInstanceState())
            putInt(KEY_SELECTED, recyclerView.selected)
            putInt(KEY_SUB, recyclerView.selectedSub)
        }

        override fun onRestoreInstanceState(state: Parcelable?) {
            if (state !is Bundle) {
                super.onRestoreInstanceState(state)
                return
            }
            state.classLoader = DpadLayoutManager::class.java.classLoader
            @Suppress("DEPRECATION")
            super.onRestoreInstanceState(state.getParcelable(KEY_LAYOUT))
            val position = state.getInt(KEY_SELECTED, NO_POSITION)
            if (position != NO_POSITION) {
                recyclerView.pendingPosition = position
                recyclerView.pendingSubPosition = state.getInt(KEY_SUB, 0)
            }
            requestLayout()
        }

        companion object {
            private const val KEY_LAYOUT = "dpad_layout"
            private const val KEY_SELECTED = "dpad_selected"
            private const val KEY_SUB = "dpad_sub_position"
        }
    }
}
