/*
 * Shows a horizontal RecyclerView of banner cards for a list of MediaDataModel items, optionally
 * followed by one load-more cell. getItemCount and getItemViewType both read hasMoreIndicator, so
 * the extra cell always sits at position list.size. onCreateViewHolder inflates either
 * config.itemLayoutId or the load-more layout by view type, and onBindViewHolder routes each
 * holder by its class. Card clicks, focus and load-more clicks are reported through
 * mediaDataItemListener, and onViewRecycled lets holders drop their listeners and animations.
 */
package com.syveria.android.tv.media.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.BaseRecyclerViewHolder
import com.syveria.android.tv.adapter.holder.LoadMoreViewHolder
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.common.ItemAnimator

class MovieBannerNestedAdapter(private val config: HorizontalListConfig) :
  RecyclerView.Adapter<BaseRecyclerViewHolder>() {
  /**
   * Receives the load-more cell's adapter position on click, right after
   * mediaDataItemListener.loadMore() runs.
   */
  var loadMoreCallback: SharedCallback<Int>? = null
  /**
   * Read only by getItemCount and getItemViewType, so a change shows at the adapter's next
   * refresh, such as replaceList.
   */
  var hasMoreIndicator = false
  var mediaDataItemListener: MediaDataItemListener? = null
  private var list: List<MediaDataModel> = emptyList()

  fun replaceList(newList: List<MediaDataModel>) {
    list = newList
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder {
    lateinit var holder: BaseRecyclerViewHolder
    if (viewType == VIEW_TYPE_LOADING) {
      val v: View = LayoutInflater.from(parent.context).inflate(R.layout.list_load_more_holder, parent, false)
      holder = LoadMoreViewHolder(v)
    } else {
      val v: View = LayoutInflater.from(parent.context).inflate(config.itemLayoutId, parent, false)
      holder = MovieBannerViewModel(v)
    }
    return holder
  }

  override fun onBindViewHolder(holder: BaseRecyclerViewHolder, position: Int) {
    if (holder is MovieBannerViewModel) {
      holder.bind(list[position])
    }
    if (holder is LoadMoreViewHolder) {
      // The same click reaches both hooks, the listener first and then the callback.
      holder.itemView.setOnClickListener {
        mediaDataItemListener?.loadMore()
        loadMoreCallback?.onCallback(holder.absoluteAdapterPosition)
      }
    }
  }

  override fun onViewRecycled(holder: BaseRecyclerViewHolder) {
    super.onViewRecycled(holder)
    holder.recycle()
  }

  override fun getItemViewType(position: Int): Int {
    // With 10 items and the indicator on, position 10 is the loading cell and positions 0 to 9 are
    // banners.
    return if (hasMoreIndicator && position == list.size) {
      VIEW_TYPE_LOADING
    } else {
      VIEW_TYPE_MEDIA_BANNER
    }
  }

  override fun getItemCount() = if (hasMoreIndicator) {
    list.size + 1
  } else {
    list.size
  }

  inner class MovieBannerViewModel(private val root: View) : BaseRecyclerViewHolder(root) {
    private val animator = ItemAnimator(root)

    fun bind(item: MediaDataModel) {
      // progressbar
      val progressBar: ProgressBar = root.findViewById(R.id.progressBar)
      // A resume percentage of 42 shows the bar filled to 42; null or 0 hides it.
      if ((item.video?.playback?.resumePercentage() ?: 0L) > 0L) {
        progressBar.visibility = View.VISIBLE
        progressBar.progress = (item.video?.playback?.resumePercentage() ?: 0L).toInt()
      } else {
        progressBar.visibility = View.GONE
      }

      // episode
      if (item.video?.episode != null) {
        root.findViewById<TextView>(R.id.subTitle).text =
          String.format("EP: %d", item.video?.episode)
      } else {
        // Cleared so that a reused view keeps no episode number from an earlier item.
        root.findViewById<TextView>(R.id.subTitle).text = ""
      }

      root.findViewById<TextView>(R.id.textView).text = item.titleLocation
      root.findViewById<ImageView>(R.id.imageView).loadNetworkImage(item.backdropPath?.videoStorageUrl())
      root.setOnClickListener {
        mediaDataItemListener?.onMovieClick(item)
      }
      // The highlighted item is looked up in list by the holder's current binding position rather
      // than taken from the bound item.
      root.setOnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
          mediaDataItemListener?.onMediaHighlighted(list[bindingAdapterPosition])
          // The animation setting is read on every focus change, not once at bind time.
          if (SharedManager.cache.animationEnable) {
            animator.startFocusGainAnimation()
          }
        } else {
          if (SharedManager.cache.animationEnable) {
            animator.startFocusLossAnimation()
          }
        }
      }
    }

    /**
     * Called from onViewRecycled, so a recycled view stops reporting focus and stops animating for
     * its old item.
     */
    override fun recycle() {
      root.onFocusChangeListener = null
      animator.cancel()
    }
  }

  companion object {
    private const val VIEW_TYPE_MEDIA_BANNER = 6
    private const val VIEW_TYPE_LOADING = 7
  }
}
