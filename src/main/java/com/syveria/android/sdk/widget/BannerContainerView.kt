/*
 * Rotates a list of ad banners, showing one image at a time with one page-indicator tab per banner
 * and advancing every five seconds. The public setBanner stores the list and start index and
 * rebuilds the tabs. It then calls the private setBanner, which selects the tab, loads the image
 * with a cross-fade and launches a coroutine on the view tree's lifecycle scope that moves to the
 * next index and calls itself again. bannerFocusRequest attaches the previous and next click
 * handlers, and each click cancels the pending job before stepping. All these paths share
 * queueJob, banners and currentIndex.
 */
package com.syveria.android.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.syveria.android.sdk.databinding.BannerContainerViewBinding
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AdDataModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BannerContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener
{
    val binding = BannerContainerViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var queueJob: Job? = null
    private var banners: List<AdDataModel> = listOf()
    private var currentIndex: Int = -1
    var focusOutListener: SharedCallback<KeyEvent>? = null

    init {
        initView(context, attrs)
    }

    override fun onClick(v: View?) {

    }

    // Returns at once unless the view is attached. When initialization is true, every media URL is
    // preloaded through Glide. For a non-empty list, index must lie within it, because the private
    // setBanner reads banners[currentIndex] unchecked. The old job is cancelled first so that a
    // pending step cannot run against the new list.
    fun setBanner(initialization: Boolean, banners: List<AdDataModel>, index: Int) {
        if (!isAttachedToWindow) return
        if (initialization) {
            banners.forEach {
                Glide.with(this).load(it.media.mediaUrl).preload()
            }
        }
        queueJob?.cancel()
        this.banners = banners
        this.currentIndex = index
        binding.pageIndicator.removeAllTabs()
        for (i in 0..< banners.size) {
            binding.pageIndicator.addTab(binding.pageIndicator.newTab().setTag("index-$i"))
        }
        // Marks the indicator and every descendant, including the tabs just added, as not
        // focusable.
        setFocusable(binding.pageIndicator, false)
        if (banners.isNotEmpty()) {
            setBanner()
        } else {
            binding.btnNext.visibility = View.GONE
            binding.btnPrevious.visibility = View.GONE
        }
        // The left-key handler is installed only if a listener is already set, so a listener
        // assigned later takes effect on the next call. A left key-down on the previous button is
        // consumed and passed to the listener.
        if (focusOutListener != null) {
            binding.btnPrevious.setOnKeyListener { _, _, event ->
                if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.action == KeyEvent.ACTION_DOWN) {
                    focusOutListener?.onCallback(event)
                    true
                } else {
                    false
                }
            }
        }
    }

    // If no lifecycle owner is found, queueJob becomes null and rotation stops on this banner. For
    // example, with 3 banners at index 2, after 5000 ms the index wraps to 0 and this method runs
    // again.
    private fun setBanner() {
        if (!isAttachedToWindow) {return}
        binding.pageIndicator.getTabAt(currentIndex)?.select()
        Glide.with(this).load(banners[currentIndex].media.mediaUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.adBannerImageView)
        queueJob = this@BannerContainerView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(5000)
            currentIndex = if ((currentIndex + 1) >= banners.size) { 0 } else { currentIndex + 1 }
            setBanner()
        }
    }

    fun bannerFocusRequest() {
        binding.btnPrevious.requestFocus()
        binding.btnPrevious.setOnClickListener {
            queueJob?.cancel()
            // Steps back with wrap-around, so index 0 of 4 banners becomes 3.
            currentIndex = if (currentIndex > 0) { currentIndex - 1 } else { banners.size - 1 }
            setBanner()
        }
        binding.btnNext.setOnClickListener {
            queueJob?.cancel()
            currentIndex = if ((currentIndex + 1) >= banners.size) { 0 } else { currentIndex + 1 }
            setBanner()
        }
    }

    // Recurses depth-first so that nested children get the same flag.
    private fun setFocusable(view: View, focus: Boolean) {
        view.isFocusable = focus
        if (view is ViewGroup) {
            for (j in 0..<view.childCount) {
                setFocusable(view.getChildAt(j), focus)
            }
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {

    }

}
