/*
 * Rotates image and GIF ad banners inside a shapeable image view. fetchBannerAds asks
 * OmsAdsManager for a randomly ordered schedule, and a non-empty result goes to loadBanners, which
 * advances a shared index with wraparound and passes one banner to loadBanner. loadBanner filters
 * by language and postal-code range, then loads the media with Glide. On success it records an
 * impression, waits the banner's display time in a coroutine, fades the view out and calls
 * dismiss, and the dismiss callback loads the next banner. queueJob holds the latest of these
 * coroutines so cancelScheduleRefresh can stop the cycle, and all of them need a lifecycle owner
 * in the view tree.
 */
package com.syveria.android.sdk.player.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.syveria.android.sdk.R
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.network.OmsAdsManager
import com.syveria.android.sdk.utils.StoreKey
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class BannerImageView : ShapeableImageView {
    // Update interval in seconds, read from the layout attributes
    private var updateMinIntervalSecs: Int = -1
    /**
     * Overwritten by every load, skip or failure, so it always holds the single pending wait whose
     * end triggers the next banner.
     */
    private var queueJob: Job? = null

    /**
     * Sent as "channel_id" with impressions when non-null; the field is read only when loadBanners
     * starts a banner.
     */
    private var channelId: Long? = null

    /**
     * Reads update_interval_secs with -1 when the attribute is absent; recycling in finally
     * returns the TypedArray even if the read throws.
     */
    private fun initAttrs(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.BannerImageView
        )
        try {
            updateMinIntervalSecs =
                typedArray.getInteger(
                    R.styleable.BannerImageView_update_interval_secs,
                    -1
                )
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * -1 means nothing shown yet; loadBanners pre-increments, so the first banner shown is index
     * 0.
     */
    private var currentAdIndex = -1

    constructor(context: Context) : this(context, null, 0) {
        initAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttrs(attrs)
    }

    /**
     * Fetch the scheduled banner ads and show them.
     */
    fun fetchBannerAds() {
        // Resetting here makes a freshly fetched schedule start from its first item.
        currentAdIndex = -1
        Timber.v("Update Interval: $updateMinIntervalSecs")

        OmsAdsManager().getAdSchedule(
            mapOf(
                "scope" to "IPTV",
                "language" to StoreKey.PREFS_LANGUAGE_LOCALE.asString(),
                "country-code" to StoreKey.PREFS_LOCATION_COUNTRY.asString().uppercase(),
                "order-by" to "random",
                "types" to "image,gifs",
                "placements" to "6"
            ),
            object : Callback<List<AdDataModel>> {
                override fun onFailure(call: Call<List<AdDataModel>>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<List<AdDataModel>>, resp: Response<List<AdDataModel>>) {
                    // Runs the result in the view's lifecycle scope; if no lifecycle owner is
                    // found, the response is dropped and nothing is shown.
                    this@BannerImageView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        // A null body, or elements that are not AdDataModel, give a null or
                        // filtered list, and an empty result shows nothing.
                        val banners = (resp.body() as? List<*>)?.filterIsInstance<AdDataModel>()
                        if (!banners.isNullOrEmpty()) loadBanners(banners)
                    }
                }
            })
    }

    /**
     * Cancels only the pending display-time wait, which is what would call dismiss and load the
     * next banner.
     */
    fun cancelScheduleRefresh() {
        queueJob?.cancel()
    }

    private fun scheduleRefresh() {
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            // Re-Fetch after 2min
            delay(2 * 60000L)
            fetchBannerAds()
        }
    }

    // Load the next ad banner in rotation
    fun loadBanners(banners: List<AdDataModel>) {
        // With three banners and index 2, the increment gives 3 and wraps to 0; a shorter list
        // than before also resets to 0.
        if (++currentAdIndex >= banners.size) currentAdIndex = 0
        val banner = banners[currentAdIndex]
        // Dismiss calls loadBanners again with the same list, so the rotation repeats until the
        // pending job is cancelled.
        loadBanner(banner, channelId, object : BannerListener {
            override fun onBannerDismiss(bundle: Bundle) {
                Timber.tag(this@BannerImageView.javaClass.name).v("BannerView load next ad-banner.")
                loadBanners(banners)
            }

            override fun onBannerLoaded() {
            }
        })
    }

    fun loadBanner(banner: AdDataModel, channelId: Long?, listener: BannerListener) {
        // A banner skipped here or at the postal checks is dismissed after its display time, so
        // rotation moves past it.
        if (banner.languages != null) if (!banner.languages!!.contains(StoreKey.PREFS_LANGUAGE_LOCALE.asString())) return skipBanner(banner, listener)

        if (banner.geoPostalCodes != null) {
            // A range such as "10000-19999" gives min 10000 and max 19999, so postal code 15000 is
            // shown and 20000 is skipped. An unparsable bound becomes -1, and a value without
            // exactly one hyphen skips the check entirely.
            val postalCodes = banner.geoPostalCodes!!.split("-")
            if (postalCodes.size == 2) {
                val min = postalCodes[0].toIntOrNull() ?: -1
                val max = postalCodes[1].toIntOrNull() ?: -1

                val postalCode =
                    SharedManager.authAccount()?.stbDevice?.geoRegion?.postalCode?.toIntOrNull()
                // An account or device without a numeric postal code cannot match the range, so
                // the banner is skipped.
                if (postalCode == null) return skipBanner(banner, listener)

                if (!(min..max).contains(postalCode)) return skipBanner(banner, listener)
            }
        }

        // The previous banner's dismiss or a failure left alpha at 0, so it must be restored
        // before the new image arrives.
        alpha = 1F  // Restore Alpha

        Timber.v("Shape Banner: " + banner.media.mediaUrl)
        Glide
            .with(this)
            .load(banner.media.mediaUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    e?.printStackTrace()

                    // Keep the job so it can be cancelled
                    queueJob = this@BannerImageView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        onLoadFailed(banner, listener)
                    }
                    // Returning false leaves Glide to continue its normal failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Set 1 loop for GIF
                    (resource as? GifDrawable)?.setLoopCount(1)

                    // Uses the channelId argument, so channel 42 gives {"channel_id": "42"} and
                    // null gives an empty map.
                    val params = channelId?.toString()?.let { mapOf(Pair("channel_id", it)) } ?: mapOf()
                    // Submit Impression --
                    banner.submitImpression(params)
                    // Keep the job so it can be cancelled
                    queueJob = this@BannerImageView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        // The impression is already submitted before the display wait starts, so a
                        // cancelled job still counts the impression.
                        onResourceReady(banner, params, listener)
                    }
                    return false
                }
            })
            .override(Target.SIZE_ORIGINAL)
            .into(this)
    }

    /**
     * The image is shown for the banner's display time, then faded out and dismissed with params.
     */
    private suspend fun onResourceReady(banner: AdDataModel, params: Map<String, String>, listener: BannerListener) {
        listener.onBannerLoaded()
        // Display time is in seconds, so a duration of 10 gives a 10000 ms wait before the fade.
        delay(banner.getBannerDuration() * 1000L)
        alpha = 0F
        // Each param pair becomes a string extra in the Bundle passed to dismiss.
        listener.onBannerDismiss(bundleOf(*params.toList().toTypedArray()))
    }

    /**
     * A banner that could not be loaded is hidden at once and dismissed after its display time, so
     * rotation over banners that all fail does not keep reloading them.
     */
    private suspend fun onLoadFailed(banner: AdDataModel, listener: BannerListener) {
        alpha = 0F
        delay(banner.getBannerDuration() * 1000L)
        listener.onBannerDismiss(Bundle())
    }

    /**
     * Reuses the failure path, so a filtered-out banner stays hidden for its display time instead
     * of advancing at once.
     */
    private fun skipBanner(banner: AdDataModel, listener: BannerListener) {
        queueJob = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            onLoadFailed(banner, listener)
        }
    }

    /**
     * Takes effect when loadBanners next starts a banner, not for the one already loading.
     */
    fun setChannelId(channelId: Long?) {
        this.channelId = channelId
    }
}
