/*
 * Wraps a PlayerEngine in a FrameLayout and stacks extra views over its video surface: watermark
 * images, an optional ExoPlayer statistics overlay, an optional on-screen logcat viewer, an ad
 * player, a banner area, a block view and a loading indicator. initVideoView must run first,
 * because it stores the PlayerInitOption that play, loggerEnabled and the fullscreen methods read
 * later. It also builds the fullscreen dialog, but only when orientation listening is on. play
 * sends media through the ad player when an ad is attached and passes it to the engine once the ad
 * completes. Fullscreen moves this view between the configured parent container and a dialog,
 * switches orientation and system bars, and records which side it is on in isFullscreen.
 */
package com.syveria.android.sdk.player.ui

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.liveData
import androidx.media3.exoplayer.analytics.AnalyticsListener

import com.bumptech.glide.Glide
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.databinding.SecureVideoViewBinding
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.model.PlayerWaterMark
import com.syveria.android.sdk.player.utils.BrightnessControl
import com.syveria.resources.R

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.BufferedReader
import java.io.InputStreamReader

open class SecureVideoView : FrameLayout {

    /**
     * Generated binding for the layout inflated in the three-argument constructor; the other
     * constructors delegate there, so it is always set.
     */
    private val binding: SecureVideoViewBinding
    /**
     * Null until initVideoView runs; every call through it is null-safe, so calls made before then
     * do nothing.
     */
    private var playerEngine: PlayerEngine? = null
    /**
     * Set only by initVideoView; reading it earlier throws, which is why play checks isInitialized
     * first.
     */
    private lateinit var playerInitOption: PlayerInitOption
    /**
     * True while this view sits inside the fullscreen dialog; set by openFullscreenDialog and
     * cleared by closeFullscreenDialog.
     */
    private var isFullscreen = false
    /**
     * Created only when options.orientationListener is true; enterFullscreen does nothing while it
     * is null.
     */
    private var mFullScreenDialog: Dialog? = null
    private var loggerTextView: TextView? = null
    /**
     * Exists only when the debugger is enabled and the engine is an ExoplayerModule; destroy
     * detaches and releases it.
     */
    private var statisticView: ExoplayerStatisticView? = null

    /**
     * Provides functions for adjusting brightness.
     */
    private var brightnessControl: BrightnessControl? = null

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // attachToParent is true, so the inflated layout becomes a child of this FrameLayout
        // rather than a detached tree.
        binding = SecureVideoViewBinding.inflate(
            LayoutInflater.from(context), this, true
        )
        initView(context, attrs)
    }

    constructor(context: Context) : this(context, null, 0) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView(context, attrs)
    }

    fun initVideoView(engine: PlayerEngine?, options: PlayerInitOption) {
        playerEngine = engine
        playerInitOption = options
        // The engine is initialised before its container view is requested, so the container added
        // below comes from an already initialised player.
        engine?.initPlayer(options)
        // Added first so that views added later in this method (watermark, statistics, logger) are
        // drawn above the video.
        binding.playerContainerView.addView(
            engine?.getPlayerContainerView(),
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        options.playerWaterMark?.let { waterMark ->
            val imageView = ImageView(context)
            imageView.alpha = waterMark.alpha
            // Tag index 0 is the same slot that setWatermarks clears and refills, and the only one
            // watermarkImageView looks up.
            imageView.tag = "watermark-imageview-0"
            val flParams = setWatermark(
                playerWaterMark = waterMark, imageView = imageView
            )

            addView(imageView, flParams)
        }
        // The statistics overlay listens to the underlying ExoPlayer's analytics events, so no
        // overlay is built for any other engine type.
        if (options.enableDebugger && playerEngine is ExoplayerModule) {
            (playerEngine as? ExoplayerModule)?.let { exoEngine ->
                statisticView = ExoplayerStatisticView(context)
                this.addView(
                    statisticView,
                    LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                exoEngine.getExoPlayer()?.addAnalyticsListener(statisticView as AnalyticsListener)
            }
        }
        if (options.enableLogger) {
            loggerTextView = TextView(context)
            loggerTextView?.textSize = resources.getDimension(R.dimen.font_xs)
            loggerTextView?.setBackgroundColor(Color.parseColor("#AA000000"))
            loggerTextView?.isClickable = false
            loggerTextView?.isFocusable = false
            loggerTextView?.gravity = Gravity.BOTTOM
            loggerTextView?.typeface = ResourcesCompat.getFont(context, R.font.regular)
            loggerTextView?.movementMethod = ScrollingMovementMethod()
            addView(
                loggerTextView,
                LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            )
            // The log stream is wired up only if this view already has a lifecycle owner in its
            // tree; if it is called before the view is attached, the text view is added but stays
            // empty.
            val lifecycleOwner = this.findViewTreeLifecycleOwner()
            if (lifecycleOwner != null) {
                val liveDate = logCatOutput()
                // Lines containing either of the two filtered substrings are dropped; every other
                // line is appended with a trailing newline, so the text keeps growing until
                // clearLog.
                liveDate?.observe(lifecycleOwner) { it ->
                    if (!it.contains("Accessing hidden method Lsun/misc/Unsafe;") &&
                        !it.contains("StateMachine:")
                    ) loggerTextView?.append("$it \n")
                }
            }

            // Together with being non-clickable and non-focusable, this keeps the overlay from
            // handling input.
            loggerTextView?.isEnabled = false
        }
        if (options.orientationListener) {
            mFullScreenDialog =
                object : Dialog(context, com.syveria.android.sdk.R.style.PlayerDialogFullscreen) {
                    @Deprecated("Deprecated in Java")
                    override fun onBackPressed() {
                        if (isFullscreen) {
                            exitFullscreen(options.activity)
                        }
                        super.onBackPressed()
                    }
                }
        }
    }

    fun engine(): PlayerEngine? = playerEngine

    /**
     * Reads playerInitOption directly, so it throws if called before initVideoView.
     */
    fun loggerEnabled(): Boolean = playerInitOption.enableLogger
    fun logText(): String? = loggerTextView?.text?.toString()
    fun clearLog() {
        loggerTextView?.text = ""
    }

    /**
     * Set brightness control.
     */
    fun setBrightnessControl(brightnessControl: BrightnessControl) {
        this.brightnessControl = brightnessControl
    }

    /**
     * Gets the first child watermark ImageView assigned in [setWatermarks] or [initVideoView].
     *
     * @return the watermark [ImageView], or null if it was not found.
     */
    private fun watermarkImageView(): ImageView? {
        // Finds only the tag-0 watermark, so when several watermarks come from setWatermarks, ad
        // start and end hide and show just the first.
        return findViewWithTag("watermark-imageview-0")
    }

    fun play(media: SecureMediaItem) {
        // Without options there is no engine configuration yet, so the call is ignored.
        if (!::playerInitOption.isInitialized) return

        playerEngine?.setResizeMode(playerInitOption.aspectRatio)
        val option = playerInitOption

        // With an ad, the main media is not started here; it starts from onPlayerAdComplete once
        // the ad has finished.
        if (option.adContainer && (media.adDataModel != null)) {
            binding.adPlayerView.load(media.adDataModel, object : AdProgressTrackListener {

                override fun onPlayerAdStart() {
                    // While the ad plays, the main player is muted and marked AD_PLAYING, and the
                    // watermark is hidden; onPlayerAdComplete reverses each of these steps.
                    loading(false)
                    binding.adPlayerView.visibility = View.VISIBLE
                    playerEngine?.toggleMute(true)
                    playerEngine?.changeState(PlayerState.AD_PLAYING)
                    if (playerInitOption.playerWaterMark != null) {
                        watermarkImageView()?.visibility = View.GONE
                    }
                }

                override fun onPlayerAdComplete() {
                    playerEngine?.toggleMute(false)
                    playerEngine?.changeState(PlayerState.AD_STOPPED)
                    binding.adPlayerView.visibility = View.GONE
                    if (playerInitOption.playerWaterMark != null) {
                        watermarkImageView()?.visibility = View.VISIBLE
                    }
                    playerEngine?.play(media)
                }

                override fun onPlayerAdProgress(progress: Int) {

                }

                override fun onPlayerAdErrorException(throwable: Throwable) {

                }

            })
        } else {
            playerEngine?.play(media)
        }
        // Runs right after playback is requested, whether or not an ad went first; it has no
        // effect when no statistics view exists.
        statisticView?.initExoStats()
    }

    internal fun statisticsView(): ExoplayerStatisticView? = statisticView


    /**
     * In the event that the video requires dynamic watermark addition, this function enables you to input a list of
     * [PlayerWaterMark] instances and incorporate up to four [ImageView]s as children.
     *
     * @param watermarks nullable [List] of [PlayerWaterMark] objects.
     */
    fun setWatermarks(watermarks: List<PlayerWaterMark>?) {
        // Clears all four tag slots first, including the one created by initVideoView, so each
        // call replaces the previous set instead of adding to it.
        for (i in 0..3) {
            val view = findViewWithTag<ImageView>("watermark-imageview-$i")
            if (view != null) removeView(view)
        }
        // Items beyond the fourth are ignored, and each kept item's list index becomes its tag
        // suffix; a null or empty list just leaves no watermarks.
        watermarks?.take(4)
            ?.forEachIndexed { index, playerWaterMark ->
                val imageView = ImageView(context)
                imageView.alpha = playerWaterMark.alpha
                imageView.tag = "watermark-imageview-$index"
                val fLayoutParams =
                    setWatermark(
                        playerWaterMark = playerWaterMark, imageView = imageView
                    )
                addView(imageView, fLayoutParams)
            }
    }

    /**
     * A function designed to incorporate watermarks.
     * This function is utilized when the video requires the inclusion of watermarks within the
     * playing video.
     *
     * @param playerWaterMark A [PlayerWaterMark] object is required.
     * @param imageView The targeted [ImageView] will be modified based on the attributes of the [PlayerWaterMark] object.
     */
    private fun setWatermark(
        playerWaterMark: PlayerWaterMark,
        imageView: ImageView
    ): LayoutParams {
        // Size and offset are given in dp and rounded to whole pixels; for example, 48 dp on a 440
        // dpi screen gives 48 × 2.75 = 132 px.
        val size = with(playerWaterMark.size) {
            convertDpToPixel(this, resources).roundToInt()
        }
        val offset = with(playerWaterMark.offset) {
            convertDpToPixel(this, resources).roundToInt()
        }
        val layoutParams = LayoutParams(size, LayoutParams.WRAP_CONTENT)
        // The same offset is applied on all four sides, so whichever corner is chosen, the image
        // sits that far in from both of its edges.
        layoutParams.setMargins(offset, offset, offset, offset)
        // Any position string other than the four listed falls back to the bottom-right corner.
        layoutParams.gravity = when (playerWaterMark.position) {
            "top-right" -> Gravity.TOP or Gravity.END
            "bottom-right" -> Gravity.BOTTOM or Gravity.END
            "bottom-left" -> Gravity.BOTTOM or Gravity.START
            "top-left" -> Gravity.TOP or Gravity.START
            else -> Gravity.BOTTOM or Gravity.END
        }
        // The image loads asynchronously into the view; only the width is fixed, and the height
        // follows the image's aspect ratio through WRAP_CONTENT and FIT_CENTER.
        Glide.with(this).load(playerWaterMark.url).into(imageView)
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return layoutParams
    }

    /**
     * Resume the media player.
     *
     * @param prepare Indicator to re-prepare the player
     */

    fun resume(prepare: Boolean = false) {
        playerEngine?.resume(prepare)
    }

    /**
     * Pause the media player.
     */
    fun pause() {
        playerEngine?.pause()
    }

    /** Stop the media player.
     * @param clear Indicates whether the player should be cleared and pending media preparation cancelled.
     */
    fun stop(clear: Boolean = false) {
        playerEngine?.stop(clear)
        // Clearing also cancels the engine's pending media-preparation job, so a preparation still
        // in progress is not carried on.
        if (clear) playerEngine?.mediaPrepareJob?.cancel()
    }

    private fun getScreenLocation(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }

    fun rect(): Rect {
        val location = getScreenLocation(this)
        val x = location[0]
        val y = location[1]

        // Uses screen coordinates; for example, a 1080 × 608 view located at (0, 200) gives
        // Rect(0, 200, 1080, 808).
        return Rect(x, y, x + width, y + height)
    }

    fun destroy() {
        // The analytics listener is removed before the statistics view is released, and then the
        // engine and the ad player are destroyed.
        if (null != statisticView) {
            (playerEngine as? ExoplayerModule)?.getExoPlayer()?.removeAnalyticsListener(statisticView as AnalyticsListener)
            statisticView?.release()
        }
        playerEngine?.destroy()
        binding.adPlayerView.destroy()
    }

    fun seek(position: Long) {
        (playerEngine?.seekTo(position))
    }

    /**
     * A null value cycles the engine's mode fit → zoom → fill → fit; any other current mode is
     * left as it is. A non-null value is passed straight to the engine.
     */
    fun setResizeMode(value: String?) {
        if (value == null) {
            when (playerEngine?.scaleMode) {
                "fit" -> playerEngine?.setResizeMode("zoom")
                "zoom" -> playerEngine?.setResizeMode("fill")
                "fill" -> playerEngine?.setResizeMode("fit")
                else -> {}
            }
            return
        }

        playerEngine?.setResizeMode(value)
    }

    fun loading(visible: Boolean) {
        binding.loading.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun tempBlockBlackView(visible: Boolean) {
        if (visible) {
            showBlockView(BlockMessage(backgroundColor = Color.BLACK))
        } else {
            hideBlockView()
        }
    }

    fun showBlockView(data: BlockMessage) {
        loading(false)
        binding.blockView.show(data)
    }

    fun hideBlockView() = binding.blockView.hide()

    fun blockView() = binding.blockView

    fun videoView(visible: Boolean) {
        // While an ad is showing, calls are ignored, so the main video's visibility cannot be
        // changed under the ad.
        if (isAdPlaying()) {
            return
        }
        // For the MEDIA_PLAYER engine type the container's visibility is never changed here.
        if (SharedManager.playerType() != EngineType.MEDIA_PLAYER) {
            playerEngine?.getPlayerContainerView()?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    fun setBanner(banner: AdDataModel) {
        if (isAdPlaying()) return
        // Both guidelines are reset before each banner, so the layout from a previous banner never
        // carries over.
        binding.leftGuideline.setGuidelinePercent(0f) //reset banner left offset
        binding.bottomGuideline.setGuidelinePercent(1.0f) //allocate banner at the bottom most

        when (banner.placementCode) {
            // For placement code 5 the banner fills its area with FIT_XY. The left guideline moves
            // to adWidthRatio, and the bottom guideline moves up by adHeightRatio; for example, a
            // ratio of 0.2 puts it at 0.8.
            5 -> {

                binding.adBannerView.layoutParams.height = LayoutParams.MATCH_PARENT

                binding.adBannerView.scaleType = ImageView.ScaleType.FIT_XY

                banner.adWidthRatio?.let {
                    binding.leftGuideline.setGuidelinePercent(it)
                }
                banner.adHeightRatio?.let {
                    binding.bottomGuideline.setGuidelinePercent(1 - it)
                }
            }

            else -> {

                // An overlay banner leaves the guidelines at full size and draws on top of the
                // video; a non-overlay banner with height ratio 0.25 moves the bottom guideline to
                // 0.75.
                if (banner.adOverlay != true) { // a non-overlay banner takes its own space at the bottom
                    banner.adHeightRatio?.let {
                        binding.bottomGuideline.setGuidelinePercent(1 - it)
                    }
                }
                binding.adBannerView.scaleType = ImageView.ScaleType.FIT_CENTER
                binding.adBannerView.layoutParams.height = LayoutParams.WRAP_CONTENT
            }
        }
        binding.adBannerView.visibility = View.VISIBLE
        binding.adBannerView.loadBanner(
            banner,
            null,
            object : BannerListener {
                override fun onBannerLoaded() {}

                // On dismiss the banner is hidden and both guidelines go back to the defaults set
                // at the top of this method, giving the video its full area again.
                override fun onBannerDismiss(data: Bundle) {
                    binding.adBannerView.visibility = View.GONE
                    binding.leftGuideline.setGuidelinePercent(0f)
                    binding.bottomGuideline.setGuidelinePercent(1.0f)
                }
            },
        )
    }

    private fun convertDpToPixel(dp: Float, resources: Resources): Float {
        // DENSITY_DEFAULT is 160, so the factor is densityDpi / 160; for example, 480 dpi gives
        // ×3.
        return dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun isFullscreen(): Boolean = isFullscreen

    /**
     * Toggles fullscreen and returns the new state; if no fullscreen dialog exists, entering does
     * nothing and false is returned.
     */
    fun fullscreen(activity: FragmentActivity?): Boolean {
        if (isFullscreen) {
            exitFullscreen(activity)
        } else {
            enterFullscreen(activity)
        }
        return isFullscreen
    }

    private fun enterFullscreen(activity: FragmentActivity?) {
        if (mFullScreenDialog == null) return
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The parent container is emptied and this view goes into the dialog; the engine is then
        // told to reattach, because its view has moved to a new window.
        openFullscreenDialog(playerInitOption.parentContainerView, this)
        playerEngine?.reattachedPlayer()
        hideSystemUI(activity)
    }

    private fun exitFullscreen(activity: FragmentActivity?) {
        // Portrait is requested before the view leaves the dialog; reattachedPlayer again follows
        // the move.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        closeFullscreenDialog(playerInitOption.parentContainerView, this)
        playerEngine?.reattachedPlayer()
        showSystemUI(activity)
    }

    private fun openFullscreenDialog(parentView: ViewGroup?, childView: View) {
        // Removes every child of the parent container, not just this view, before this view is
        // added to the dialog.
        parentView?.removeAllViews()
        mFullScreenDialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        mFullScreenDialog?.addContentView(
            childView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        isFullscreen = true
        mFullScreenDialog?.show()
    }

    private fun closeFullscreenDialog(parentView: ViewGroup?, childView: View) {
        (childView.parent as ViewGroup).removeView(childView)
        // The layout params this view had in the dialog are passed to the container again.
        parentView?.addView(childView, childView.layoutParams)
        isFullscreen = false
        mFullScreenDialog?.dismiss()
    }

    fun showSystemUI(activity: FragmentActivity?) {
        val window = activity?.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // On API 30 and above the bars are shown through the insets controller; below it the
        // immersive flags are cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        } else {
            // Clears only the three immersive flags with a mask, so any other visibility flags set
            // on the decor view are kept.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and
                    (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN).inv()
        }

    }

    fun hideSystemUI(activity: FragmentActivity?) {
        val window = activity?.window ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.let {
                it.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                it.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            }
        } else {
            // Below API 30, the visibility value is replaced with these three flags rather than
            // combined with the existing ones.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    // Hide navigation bar
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }

    }

    fun viewConfigurationChanged(configuration: Configuration, activity: FragmentActivity?) {
        // Landscape enters and portrait exits, each guarded by the current state, so repeated
        // configuration changes in the same orientation do nothing.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isFullscreen) {
                enterFullscreen(activity)
            }
        }
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isFullscreen) {
                exitFullscreen(activity)
            }
        }
    }

    fun isAdPlaying(): Boolean {
        return binding.adPlayerView.isAdPlaying()
    }

    private fun logCatOutput(): LiveData<String>? {
        return this.findViewTreeLifecycleOwner()
            ?.lifecycle
            ?.coroutineScope
            ?.let {
                // The block runs in the lifecycle scope's context while the LiveData has an active
                // observer; the blocking reads happen on the IO dispatcher.
                liveData(it.coroutineContext) {
                    withContext(Dispatchers.IO) {
                        // The log buffer is cleared before reading starts, so the stream begins
                        // with new lines only.
                        Runtime.getRuntime().exec("logcat -c")
                        val process = Runtime.getRuntime().exec("logcat")
                        val reader = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8))

                        // The reader follows the logcat process line by line, and each line is
                        // emitted as it arrives; the loop ends only when the stream closes or the
                        // coroutine is cancelled.
                        reader.useLines { lines ->
                            lines.forEach { line ->
                                emit(line)
                            }
                        }
                    }
                }
            }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {

    }
}
