package com.syveria.android.tv.adapter.headers

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.layoutmanager.DpadLayoutParams
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.tv.R
import com.syveria.android.tv.api.models.HeaderModel
import com.syveria.android.tv.databinding.PagerHeaderBinding
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.listeners.MenuFocusOutListener
import timber.log.Timber

/**
 * Adapter responsible for managing and displaying a header pager in a Dpad RecyclerView layout.
 * It supports dynamic data updates with auto-scroll functionality and manages UI interactions.
 *
 * @param edgeOff An optional fixed value for left margin of the header view.
 * @param handler Handler for scheduling delayed actions like auto-scrolling.
 * @param focusOutListener Callback for handling focus changes.
 */
class PagerHeaderAdapter(
    private val edgeOff: Int? = null,
    private var handler: Handler? = null,
    private val focusOutListener: MenuFocusOutListener
) : ListAdapter<Int, PagerHeaderAdapter.PagerViewHolder>(DIFF_CALLBACK) {

    companion object {
        // DiffUtil callback for comparing items in the list
        val DIFF_CALLBACK: DiffUtil.ItemCallback<Int> =
            object : DiffUtil.ItemCallback<Int>() {
                // Items are plain Ints compared by value, so identity and contents are the same
                // test.
                override fun areItemsTheSame(
                    oldItem: Int,
                    newItem: Int
                ): Boolean {
                    return oldItem == newItem // Compare IDs
                }

                override fun areContentsTheSame(
                    oldItem: Int,
                    newItem: Int
                ): Boolean {
                    return oldItem == newItem // Compare contents
                }
            }
    }

    // Callbacks for interacting with the header's buttons
    var primaryCallback: SharedCallback<MediaDataModel>? = null
    var secondaryCallback: SharedCallback<MediaDataModel>? = null

    // Callback for when a header item is displayed
    var focusItem: SharedCallback<HeaderModel>? = null

    // List of header data to display
    private var list: List<HeaderModel>? = null

    /**
     * Updates the adapter's data and refreshes the UI at position 0.
     * @param list List of header data to display.
     */
    fun setHeaderMovie(list: List<HeaderModel>) {
        this.list = list
        // The adapter always reports one item, so the headers live in `list` rather than in the
        // submitted list; rebinding position 0 is what pushes the new headers into the holder.
        notifyItemChanged(0)
    }

    /**
     * Creates a view holder with layout inflation.
     * @param parent Parent viewgroup for the view.
     * @param viewType View type (unused here).
     * @return A PagerViewHolder instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = PagerHeaderBinding.inflate(inflater, parent, false)
        // Each holder gets the adapter's handler, so clearing callbacks in the holder clears
        // everything posted on that same instance.
        return PagerViewHolder(binding, handler, focusOutListener)
    }

    /**
     * Binds the header data to the view holder.
     * Adjusts left margin if needed.
     * @param holder ViewHolder to bind data.
     * @param position Position of the item in the adapter.
     */
    override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
        holder.bind(list) // Bind the data to the view holder

        edgeOff?.let {
            // Only DpadLayoutParams get the margin; any other params type keeps its existing
            // margin.
            Timber.v(holder.itemView.layoutParams.toString()) // Log the layout params
            val params = holder.itemView.layoutParams
            (params as? DpadLayoutParams)?.leftMargin = it // Adjust left margin if edgeOff is set
        }
    }

    /**
     * Releases resources when a view holder is detached.
     * @param holder ViewHolder being detached.
     */
    override fun onViewDetachedFromWindow(holder: PagerViewHolder) {
        Timber.v("onViewDetachedFromWindow")
        super.onViewDetachedFromWindow(holder)
        // Stops the auto-scroll once the header leaves the window; onViewHolderSelected builds a
        // new main-looper handler if it is selected again.
        holder.release() // Clean up resources
    }

    /**
     * Called when a ViewHolder is recycled, allowing cleanup or reuse.
     * @param holder Recycled ViewHolder.
     */
    override fun onViewRecycled(holder: PagerViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Returns the item count for the adapter.
     * @return Always 1 since it displays a single header.
     */
    override fun getItemCount(): Int {
        // Fixed at 1 whatever is passed to submitList, so the ListAdapter diffing never adds or
        // removes rows here.
        return 1
    }

    /**
     * ViewHolder class for managing the UI elements of a header item.
     * @param binding View binding object for the header layout.
     */
    inner class PagerViewHolder(
        private val binding: PagerHeaderBinding,
        var handler: Handler? = null,
        private val focusOutListener: MenuFocusOutListener
    ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

        var index = 0 // Current index of the displayed header
        private var list: List<HeaderModel>? = null // List of headers
        /**
         * Holds 5 only until the first bind, which sets it to the list size, or 0 for a null list.
         */
        private var indexMax: Int = 5
        /**
         * Delay between automatic advances, in milliseconds (6 s).
         */
        private val scrollDuration = 6000L

        // Defines the alignment of sub-items within the ViewHolder
        private val subPositions = listOf(
            SubPositionAlignment(
                focusViewId = R.id.btnPlay
            ), SubPositionAlignment(
                focusViewId = R.id.btnLearnMore
            )
        )

        override fun onViewHolderSelectedAndAligned() {
            super<DpadViewHolder>.onViewHolderSelectedAndAligned()
        }

        // Lists the sub-positions that can gain focus
        override fun getSubPositionAlignments(): List<SubPositionAlignment> {
            return subPositions
        }

        /**
         * Releases resources for the ViewHolder.
         */
        fun release() {
            handler?.removeCallbacksAndMessages(null) // Clear any pending callbacks
            // With the handler null, a Runnable that is already running cannot repost itself,
            // because it posts through handler?.
            handler = null
            binding.btnPlay.setOnKeyListener(null)
            binding.btnPrevious.setOnKeyListener(null)
        }

        /**
         * Called when this view holder is deselected.
         */
        override fun onViewHolderDeselected() {
            super<DpadViewHolder>.onViewHolderDeselected()
            // While deselected, Detail, Next and Previous cannot take D-pad focus; btnPlay's
            // focusability is left unchanged.
            binding.btnDetail.isFocusable = false
            binding.btnDetail.isFocusableInTouchMode = false
            binding.btnNext.isFocusable = false
            binding.btnNext.isFocusableInTouchMode = false
            binding.btnPrevious.isFocusable = false
            binding.btnPrevious.isFocusableInTouchMode = false

            handler?.removeCallbacksAndMessages(null) // Pause auto-scroll
            binding.btnPlay.setOnKeyListener(null)
            binding.btnPrevious.setOnKeyListener(null)
        }

        /**
         * Called when this view holder is selected.
         */
        override fun onViewHolderSelected() {
            super<DpadViewHolder>.onViewHolderSelected()
            setListeners() // Attach key listeners to buttons

            binding.btnDetail.isFocusable = true
            binding.btnDetail.isFocusableInTouchMode = true
            binding.btnNext.isFocusable = true
            binding.btnNext.isFocusableInTouchMode = true
            binding.btnPrevious.isFocusable = true
            binding.btnPrevious.isFocusableInTouchMode = true

            // Clearing first keeps a single auto-scroll loop running even when selection repeats.
            handler?.removeCallbacksAndMessages(null)
            if (handler == null) handler = Handler(Looper.getMainLooper()) // Reinitialize handler

            updateHeader() // Start auto-scrolling
        }

        /**
         * Sets key listeners for specific buttons.
         */
        private fun setListeners() {
            // A left D-pad press on Play or Previous is consumed (true) and reported as leaving
            // the header; other keys fall through (false).
            binding.btnPlay.setOnKeyListener { v, k, event ->
                if (event.keycodeLeftDpad()) {
                    focusOutListener.onFocusOutListener() // Notify focus out
                    true
                } else false
            }
            binding.btnPrevious.setOnKeyListener { v, k, event ->
                if (event.keycodeLeftDpad()) {
                    focusOutListener.onFocusOutListener() // Notify focus out
                    true
                } else false
            }
        }

        /**
         * Starts auto-scrolling through the headers.
         */
        private fun updateHeader() {
            handler?.postDelayed(object : Runnable {
                override fun run() {
                    // An empty or null list stops the loop here without reposting.
                    if (indexMax == 0) return
                    // Wraps around: with 3 headers the index goes 0, 1, 2, 0.
                    index = if (index < indexMax - 1) index + 1 else 0 // Cycle through headers
                    updateData(list?.get(index)) // Update displayed data
                    // The Runnable reposts itself; only removeCallbacksAndMessages or a null
                    // handler ends the loop.
                    handler?.postDelayed(this, scrollDuration) // Repeat
                }
            }, scrollDuration)
        }

        /**
         * Binds the header data to this view holder.
         * @param list List of header data.
         */
        fun bind(list: List<HeaderModel>?) {
            this.list = list
            this.indexMax = list?.size ?: 0
            index = 0

            setListeners()

            binding.btnPrevious.setOnClickListener {
                if (indexMax == 0) return@setOnClickListener
                // Wraps backward: with 4 headers, index 0 goes to 3.
                index = if (index == 0) indexMax - 1 else index - 1 // Cycle backward
                updateData(list?.get(index))
                // The pending tick is dropped and re-armed, so the next automatic advance comes a
                // full interval after a manual step.
                handler?.removeCallbacksAndMessages(null)
                updateHeader()
            }
            binding.btnNext.setOnClickListener {
                if (indexMax == 0) return@setOnClickListener
                // Wraps forward: with 4 headers, index 3 goes to 0.
                index = if (index == indexMax - 1) 0 else index + 1 // Cycle forward
                updateData(list?.get(index))
                handler?.removeCallbacksAndMessages(null)
                updateHeader()
            }

            binding.pageIndicator.removeAllTabs()

            // Add a tab for each item in the list
            for (i in 0 until (list?.size ?: 0)) {
                val tab = binding.pageIndicator.newTab().setTag(("index-${i}"))
                itemView.isFocusable = false
                itemView.isFocusableInTouchMode = false
                binding.pageIndicator.addTab(tab)
            }

            // The indicator and all its tab views are made unfocusable, so D-pad navigation skips
            // them; they only mirror the index.
            setFocusable(binding.pageIndicator, false)

            // A null or empty list leaves the previously shown texts in place.
            list?.firstOrNull()?.let { updateData(it) } // Display the first item by default
        }

        /**
         * Recursively sets focusable mode for a view and its children.
         * @param view View to update focus mode.
         * @param focus Whether the view should be focusable.
         */
        private fun setFocusable(view: View, focus: Boolean) {
            view.setFocusable(focus)

            if (view is ViewGroup) { // Apply recursively for child views
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    setFocusable(child, focus)
                }
            }
        }

        /**
         * Updates the UI with the data of the current header.
         * @param item HeaderModel data to display.
         */
        fun updateData(item: HeaderModel?) {
            binding.textTitle.text = item?.title
            binding.textSubTitle.text = item?.description
            // A null rating, or a null item, shows "TV-MA".
            binding.textContentRating.text = item?.contentRating ?: "TV-MA"
            binding.textYear.text = item?.year

            // Only an exact 0 hides the seasons text; a null count leaves it visible.
            if (item?.seasonCount == 0) {
                binding.textSeasons.visibility = View.GONE
            } else {
                binding.textSeasons.visibility = View.VISIBLE
                binding.textSeasons.text = String.format("%d Seasons", item?.seasonCount)
            }

            binding.textFormat.text = item?.format
            // One decimal place, e.g. 7.46 becomes "7.5"; the default locale picks the decimal
            // separator.
            binding.textRating.text = String.format("%.1f", item?.rating)

            // Set listeners for buttons.
            item?.let { content ->
                binding.btnDetail.setOnClickListener {
                    // Acting on a header stops auto-scroll, so the header does not change
                    // underneath the user; it restarts on reselection or Previous/Next.
                    handler?.removeCallbacksAndMessages(null)
                    content.media?.let { item ->
                        secondaryCallback?.onCallback(item)
                    }
                }
                binding.btnPlay.setOnClickListener {
                    handler?.removeCallbacksAndMessages(null)
                    content.media?.let { item ->
                        primaryCallback?.onCallback(item)
                    }
                }
                // Fires on every display, including each automatic advance, and never for a null
                // item.
                focusItem?.onCallback(content) // Notify the displayed item
            }
            // Keeps the indicator in step with index; an index with no tab selects nothing.
            binding.pageIndicator.getTabAt(index)?.select() // Select the matching page indicator tab
        }
    }
}
