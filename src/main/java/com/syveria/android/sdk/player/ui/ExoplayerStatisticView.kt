/*
 * Shows live ExoPlayer statistics in a RelativeLayout that also acts as a media3
 * AnalyticsListener, turning player callbacks into text fields and three scrolling line charts.
 * initExoStats must run first: it gives each chart an empty LineData, and without that
 * updateStatChart finds no data and skips the chart. Each onBandwidthEstimate feeds all three
 * charts (connection speed, buffer health, bytes loaded), while format, size, codec and
 * dropped-frame callbacks write text directly. release sets a flag that stops the buffer and
 * network charts and clears all three charts. reset zeroes the dropped-frame total and empties the
 * codec labels.
 */
package com.syveria.android.sdk.player.ui

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.media3.common.DeviceInfo
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.ColorTemplate
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.databinding.ExoplayerStatsBinding
import com.syveria.android.sdk.player.exo.ExoHelper
import kotlin.math.pow

internal class ExoplayerStatisticView : RelativeLayout, AnalyticsListener {

    /**
     * Inflated and attached to this view during property initialization, before any constructor
     * body runs.
     */
    private val binding = ExoplayerStatsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Created on the main looper by the first initExoStats call; later calls keep it and drop its
     * pending callbacks and messages.
     */
    private var handler: Handler? = null
    private var isReleased: Boolean = false
    /**
     * Running total of dropped frames summed across onDroppedVideoFrames calls until reset sets it
     * back to zero.
     */
    private var droppedFrames = 0L


    /**
     * Delegates to the three-argument constructor, whose body already calls initView, so initView
     * runs twice on this path.
     */
    constructor(context: Context) : this(context, null, 0) {
        initView(context, null)
    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        initView(context, attrs)
    }

    /**
     * Can be called more than once: each call replaces every chart's data with a fresh empty
     * LineData, so earlier plotted points are discarded.
     */
    fun initExoStats() {
        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
        } else {
            handler = Handler(Looper.getMainLooper())
        }
        initStatChart(binding.playerStatsSpeedChart)
        initStatChart(binding.playerStatsHealthChart)
        initStatChart(binding.playerStatsNwChart)
        binding.textDeviceInfo.text = "${Build.MANUFACTURER}  Brand:${Build.BRAND}" +
                "  Device:${Build.DEVICE}  Model:${Build.MODEL}" +
                "  Version:${android.os.Build.VERSION.SDK_INT}(${android.os.Build.VERSION.RELEASE})" +
                "  Latency: ${SharedManager.playerLatency().name}" +
                "  BVersion: ${SharedManager.local.build.version}"
    }

    /**
     * The label is chosen by MIME prefix, so "audio/mp4a-latm" sets the audio label and
     * "video/avc" the video label; any other prefix, such as "text/vtt", changes nothing.
     */
    fun decoders(mimeType: String, codec: String) {
        if (mimeType.startsWith("audio")) {
            binding.audioCodecInfo.text = codec
        } else if (mimeType.startsWith("video")) {
            binding.videoCodecInfo.text = codec
        }

    }

    private fun initStatChart(chart: LineChart) {
        chart.apply {
            description.isEnabled = false
            legend.textColor = Color.WHITE
            setTouchEnabled(false)
            isDragEnabled = false
            setScaleEnabled(false)
            setDrawGridBackground(false)
            setPinchZoom(false)
            setBackgroundColor(Color.TRANSPARENT)
            // The x axis is disabled here but re-enabled inside the apply block below, so it ends
            // up enabled with no labels or grid lines.
            xAxis.isEnabled = false
            xAxis.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                setAvoidFirstLastClipping(true)
                position = XAxis.XAxisPosition.BOTTOM
                isEnabled = true
            }
            axisRight.apply {
                setDrawLabels(false)
                setDrawGridLines(false)
                isEnabled = true
            }
            axisLeft.isEnabled = false
            // Sets an empty LineData with no data sets; updateStatChart creates the first data set
            // when the first value arrives.
            data = LineData()
        }
    }

    fun release() {
        isReleased = true
        binding.playerStatsHealthChart.clear()
        binding.playerStatsSpeedChart.clear()
        binding.playerStatsNwChart.clear()
    }

    /**
     * bitrateEstimate is in bits per second, and the chart plots it divided by 1000 with one
     * decimal, so 2,500,000 plots as 2500.0. This method has no canShowStats check, unlike the
     * buffer and network updates.
     */
    private fun updateConnectionSpeed(bitrateEstimate: Long) {
        val formattedSpeed = ExoHelper().getFormattedDouble(bitrateEstimate / 10.0.pow(3.0), 1)
        val readableSpeed =
            ExoHelper().humanReadableByteCount(bitrateEstimate, true, true) + "ps"
        updateStatChart(
            binding.playerStatsSpeedChart,
            formattedSpeed.toFloat(),
            Color.LTGRAY,
            "Conn Speed: $readableSpeed"
        )
        binding.textConnectionSpeed.text = readableSpeed
    }

    /**
     * Leaves the charts and the other text fields as they are.
     */
    fun reset() {
        droppedFrames = 0
        binding.audioCodecInfo.text = ""
        binding.videoCodecInfo.text = ""
    }

    /**
     * Plots the totalBytesLoaded value reported with each bandwidth estimate, not a cumulative sum
     * kept by this view.
     */
    private fun depictPlayerNWStats(bytesDownloaded: Long) {
        if (!canShowStats())
            return
        val kbDownloaded =
            ExoHelper().humanReadableByteCount(bytesDownloaded, true, true)
        binding.textNetworkActivity.text = kbDownloaded
        updateStatChart(
            binding.playerStatsNwChart,
            bytesDownloaded.toFloat(),
            Color.CYAN,
            "Network Activity: $kbDownloaded"
        )
    }

    private fun updateHealthGraph(bufferedDurationMs: Long) {
        if (!canShowStats())
            return
        // A value of 1500 ms becomes 1.5, is formatted to "1.50", and is shown as "1.50 s" and
        // plotted as 1.5.
        val durationInSeconds = bufferedDurationMs / 1000.0
        val str = ExoHelper().getFormattedDouble(durationInSeconds, 2)
        binding.textBufferHealth.text = "$str s"
        updateStatChart(
            binding.playerStatsHealthChart,
            str.toFloat(),
            ColorTemplate.getHoloBlue(),
            "Buffer Health: $str s"
        )
    }

    /**
     * Always writes to data set 0. The first call creates it in the given color, and later colors
     * are ignored. Each point's x is the set's current entry count, so points are spaced one apart
     * in arrival order. The view keeps only the last 180 points visible and scrolls to the newest.
     * The label is rewritten on every call, so the legend shows the latest value. If chart.data is
     * null, nothing happens.
     */
    private fun updateStatChart(chart: LineChart, value: Float, color: Int, title: String) {
        val data = chart.data
        data?.let {
            var set = data.getDataSetByIndex(0)
            if (set == null) {
                set = createDataSetForChart(color)
                data.addDataSet(set)
            }
            set.label = title
            data.addEntry(Entry(set.entryCount.toFloat(), value), 0)
            data.notifyDataChanged()
            chart.notifyDataSetChanged()
            chart.setVisibleXRangeMaximum(180f)
            chart.moveViewToX(data.entryCount.toFloat())
        }

    }

    /**
     * Draws a filled area with a zero-width line, no point circles and no value labels. A fill
     * alpha of 65 out of 255 keeps the fill translucent.
     */
    private fun createDataSetForChart(color: Int): LineDataSet {
        val set = LineDataSet(null, "Dynamic Data")
        set.apply {
            axisDependency = YAxis.AxisDependency.LEFT
            this.color = color
            setDrawFilled(true)
            setDrawCircles(false)
            lineWidth = 0f
            fillAlpha = 65
            fillColor = color
        }
        set.setDrawValues(false)
        return set
    }

    /**
     * Only the release flag is checked; nothing sets it back to false.
     */
    private fun canShowStats(): Boolean {
        return !isReleased
    }

    private fun initView(context: Context, attrs: AttributeSet?) {

    }

    override fun onDroppedVideoFrames(
        eventTime: AnalyticsListener.EventTime,
        droppedFrames: Int,
        elapsedMs: Long
    ) {
        super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs)
        // The parameter shadows the field, so "this." is needed to add to the running total rather
        // than to the argument.
        this.droppedFrames += droppedFrames.toLong()
        binding.textViewportFrame.text = "Frame Dropped: ${this.droppedFrames}"
    }


    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
        super.onVideoSizeChanged(eventTime, videoSize)
        binding.textCurrentOptimalRes.text = "${videoSize.width}  x  ${videoSize.height}"
    }

    override fun onVideoInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        super.onVideoInputFormatChanged(eventTime, format, decoderReuseEvaluation)
        // Fields the Format leaves unset appear as their raw values, for example null codecs or
        // the format's unset bitrate constant.
        binding.textVideoFormat.text =
            "Codec:${format.codecs} S:${format.width} x ${format.height}" +
                    " MimeType:${format.sampleMimeType}" +
                    " BR:${format.bitrate}"
    }

    override fun onAudioInputFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
        decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        super.onAudioInputFormatChanged(eventTime, format, decoderReuseEvaluation)
        binding.textAudioFormat.text =
            "Codec:${format.codecs} MimeType:${format.sampleMimeType} BR:${format.bitrate}"
    }

    override fun onAudioCodecError(eventTime: AnalyticsListener.EventTime, audioCodecError: Exception) {
        super.onAudioCodecError(eventTime, audioCodecError)
        // Overwrites the audio format line with the error message until the next audio format
        // change.
        binding.textAudioFormat.text = audioCodecError.message
    }

    override fun onDeviceInfoChanged(eventTime: AnalyticsListener.EventTime, deviceInfo: DeviceInfo) {
        super.onDeviceInfoChanged(eventTime, deviceInfo)
    }

    override fun onBandwidthEstimate(
        eventTime: AnalyticsListener.EventTime,
        totalLoadTimeMs: Int,
        totalBytesLoaded: Long,
        bitrateEstimate: Long
    ) {
        super.onBandwidthEstimate(eventTime, totalLoadTimeMs, totalBytesLoaded, bitrateEstimate)
        // All three updates share one try block, so an exception in one skips the later ones for
        // this estimate; it is printed and playback callbacks continue.
        try {
            updateConnectionSpeed(bitrateEstimate)
            updateHealthGraph(eventTime.totalBufferedDurationMs)
            depictPlayerNWStats(totalBytesLoaded)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTimelineChanged(eventTime: AnalyticsListener.EventTime, reason: Int) {
        super.onTimelineChanged(eventTime, reason)
    }

    override fun onIsLoadingChanged(
        eventTime: AnalyticsListener.EventTime,
        isLoading: Boolean
    ) {
        super.onIsLoadingChanged(eventTime, isLoading)
    }

    override fun onMediaItemTransition(
        eventTime: AnalyticsListener.EventTime,
        mediaItem: MediaItem?,
        reason: Int
    ) {
        super.onMediaItemTransition(eventTime, mediaItem, reason)
        // The media URI is shown only when the local config marks a test release. When a
        // transition has no media item or no local configuration, the text is set to null.
        if (SharedManager.local.isTestRelease) {
            binding.textHost.text = mediaItem?.localConfiguration?.uri?.toString()
        }
    }

}
