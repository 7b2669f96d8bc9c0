/*
 * Holds one row of an outer DpadRecyclerView: a header with title and detail fields, plus a
 * horizontal DpadRecyclerView driven by its own RecommendationListAdapterMaster. The constructor
 * adds item spacing and applies the reverse-layout and slow-scroll options once. bind then sets
 * the title, wraps the caller's listener so highlights also fill this row's header, loads the list
 * and installs a key interceptor that counts DPAD_LEFT presses at the first item. Selection
 * callbacks drive ListAnimator, and recycle cancels it and removes the key interceptor.
 */
package com.syveria.android.tv.media.adapter

import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.tv.databinding.RecommendationParentHolderBinding
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.LimitedScrollBehavior
import com.syveria.android.tv.widget.common.ListAnimator
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.resources.R

import timber.log.Timber

class RecommendationDataHolder(
  val binding: RecommendationParentHolderBinding,
  private val config: HorizontalListConfig,
) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {
  val adapter = RecommendationListAdapterMaster(config)
  var item: ListModel? = null
  private val animator = ListAnimator(binding.recyclerView, title = binding.textTitle)
  /**
   * One sub-position alignment keyed to the inner list's view id, returned unchanged by
   * getSubPositionAlignments.
   */
  private val alignments = listOf(
    SubPositionAlignment(
      alignmentViewId = binding.recyclerView.id,
    ),)

  init {
    // Added once here rather than in bind, so repeated binds do not stack spacing decorations.
    binding.recyclerView.addItemDecoration(
      DpadLinearSpacingDecoration.create(
        itemView.resources.getDimensionPixelOffset(R.dimen.horizontal_item_spacing),),
    )
    applyConfig(config = config)
  }

  override fun onViewHolderSelectedAndAligned() {
    super.onViewHolderSelectedAndAligned()
  }

  override fun onViewHolderSelected() {
    super.onViewHolderSelected()
    // Animates both the inner list and the title view that were passed to ListAnimator.
    animator.startSelectionAnimation()
  }

  override fun onViewHolderDeselected() {
    super.onViewHolderDeselected()
    animator.startDeselectionAnimation()
  }

  override fun getSubPositionAlignments(): List<SubPositionAlignment> = alignments

  fun bind(item: ListModel, mediaDataItemListener: MediaDataItemListener? = null) {
    this.item = item
    // This title is replaced by the highlighted item's titleLocation as soon as onMediaHighlighted
    // runs.
    binding.textTitle.text = item.title
    // The outer listener is wrapped so that highlighting an item also fills this row's header.
    // Rating, year and vote fields are shown only when present, and hidden otherwise.
    adapter.mediaDataItemListener = object : MediaDataItemListener {
      override fun onMediaPlay(media: MediaDataModel) {
        mediaDataItemListener?.onMediaPlay(media)
      }

      override fun onMovieClick(media: MediaDataModel) {
        mediaDataItemListener?.onMovieClick(media)
      }

      override fun onMediaHighlighted(media: MediaDataModel) {
        binding.textTitle.text = media.titleLocation
        binding.textSubTitle.text = media.descriptionLocation
        if (media.contentRating != null) {
          binding.textContentRating.visibility = View.VISIBLE
          binding.textContentRating.text = media.publicContentRating()
        } else {
          binding.textContentRating.visibility = View.GONE
        }
        if (media.year != null) {
          binding.textYear.visibility = View.VISIBLE
          binding.textYear.text = media.year
        } else {
          binding.textYear.visibility = View.GONE
        }
        if (media.voteAverage != null) {
          binding.textRating.visibility = View.VISIBLE
          binding.textRating.text = media.voteAverage?.toString()
        } else {
          binding.textRating.visibility = View.GONE
        }
        mediaDataItemListener?.onMediaHighlighted(media)
      }
    }
    // The cast checks only that data is a List, not its element types; when data is null or not a
    // List, replaceList is skipped and the adapter keeps its previous items.
    @Suppress("UNCHECKED_CAST")
    val data = item.data as? List<MediaDataModel>
    if (data != null) {
      adapter.replaceList(data)
    }
    // Focus leaves the row only on a second DPAD_LEFT press at the first item
    var firstItemCell = false
    binding.recyclerView.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
      override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
        Timber.v("Holder Key: ${event.keyCode} Holder: ${binding.recyclerView.selectedPosition}")
        // Key-up events return early without touching the flag, so each press counts once even
        // though both down and up arrive.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        // Trace: at position 0 the first LEFT down sets the flag, and the second calls
        // focusOutListener and clears it; a LEFT press elsewhere, or any other key in between,
        // clears it.
        if (binding.recyclerView.selectedPosition == 0 && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
          if (firstItemCell == false) {
            firstItemCell = true
          } else {
            config.focusOutListener?.onFocusOutListener()
            firstItemCell = false
          }
        } else {
          firstItemCell = false
        }
        // Always false, so the key still reaches the list's normal handling.
        return false
      }
    })
  }

  fun recycle() {
    animator.cancel()
    binding.recyclerView.setOnKeyInterceptListener(null)
    item = null
  }

  private fun applyConfig(config: HorizontalListConfig) {
    // applyConfig runs only from init, so the layout direction is fixed for the life of the
    // holder.
    if (config.reverseLayout) {
      binding.recyclerView.reverseLayout = true
    }
    if (config.isScrollSpeedLimited == true) {
      setupSlowScrollingBehavior()
    }
  }

  private fun setupSlowScrollingBehavior() {
    // The width is read inside the lambda on each call, so the current width is used rather than
    // the width at construction.
    LimitedScrollBehavior().setup(binding.recyclerView, { binding.recyclerView.width / 2 })
  }
}
