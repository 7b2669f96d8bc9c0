/*
 * Shows a paged program guide for a TV screen. It has a channel column, a grid of program cells on
 * a 9-hour time axis, a timeline header and a details panel for the focused cell.
 * fetchRemoteChannelGuide reads channels and programs from SharedManager and picks the page that
 * holds a requested channel. loadData then builds the timeline before the rows, because
 * fillTimeLine sets the window bounds that getChannelProgramRowView measures every cell against.
 * Each row turns one channel's programs into ProgramGridCell views whose width is minutes times
 * pixelPerMinutes, with placeholder cells filling the gaps, while the init block keeps the
 * scrollers moving together.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.localizeDate
import com.syveria.android.tv.databinding.ChannelGuideViewBinding
import com.syveria.android.tv.databinding.GuideChannelHolderBinding
import com.syveria.android.tv.databinding.GuideFooterBinding
import com.syveria.android.tv.databinding.GuideTimeHolderBinding
import com.syveria.android.tv.executeAsyncTask
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.resources.R

import java.util.Calendar
import java.util.Date

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Implements ChannelGuideItemListener and hands itself to each ProgramGridCell it creates;
 * onChannelGuideClicked forwards to the listener set from outside, while focus events fill this
 * view's own details panel.
 */
class ChannelGuideView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : FrameLayout(context, attrs, defStyleAttr), ChannelGuideItemListener {
    /**
     * Declared above the init block so it is already inflated when init wires up the scrollers,
     * since Kotlin runs property initializers and init blocks in source order.
     */
    internal val binding = ChannelGuideViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds only channels without a deep link URL, as filtered in fetchRemoteChannelGuide; the
     * page math, the page chunks and the focus lookup all index this list.
     */
    private var channels: List<EpgChannel> = listOf()
    /**
     * Programs for every channel in one list; each row filters the whole list by channelId.
     */
    internal var programs: List<EpgChannelProgram> = listOf()
    private var layoutInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Length of the visible window in hours; at 4dp per minute the grid spans 540 minutes, or
     * 2160dp.
     */
    private val defaultNormalHours = 9

    /**
     * Pages hold one channel fewer than this, because findPageCount and chunked are both given
     * maxChannelsPerPage - 1; the value must be at least 2, or findPageCount divides by zero and
     * chunked rejects the size.
     */
    private var maxChannelsPerPage = 10
    private var currentPage: Int = 0
    /**
     * Stays -1 until loadData computes it, so loadNextPage does nothing before the first load.
     */
    private var totalPages = -1

    /**
     * Calendar forms of the window edges, used for date arithmetic and timeline labels; the Long
     * fields below hold the same instants in epoch milliseconds for the cell math.
     */
    private var mCurrentGuideStart: Calendar = Calendar.getInstance()
    private var mCurrentGuideEnd: Calendar = Calendar.getInstance()
    /**
     * Starts at construction time and is only rewritten by fillTimeLine, which rounds it down from
     * its own value, so later fetches keep the same window instead of moving to the current time.
     */
    private var mCurrentLocalGuideStart = System.currentTimeMillis()
    /**
     * Zero until fillTimeLine runs, so rows must not be built before loadData has called it.
     */
    private var mCurrentLocalGuideEnd: Long = 0

    /**
     * Four dp per minute, in pixels: at density 2.0 this is 8, so a 30-minute cell is 240px wide.
     */
    private var pixelPerMinutes = context.convertDpToPixel(4)
    /**
     * Increases for every cell built and is never reset, so no two cells built by this view share
     * an id.
     */
    private var currentCellId: Int = 0
    private var isFullscreenGuide = false
    private var listener: ChannelGuideItemListener? = null

    private fun getCurrentLocalStartDate() = mCurrentLocalGuideStart

    private fun getCurrentLocalEndDate() = mCurrentLocalGuideEnd

    /**
     * XML inflation calls the two-argument form; it passes 0 as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        initView(context, attrs)
    }

    init {
        binding.also {
            // Keep the channel column, the program rows and the timeline scrolled together
            binding.programVScroller.setScrollViewListener { _, _, y, _, _ ->
                binding.channelScroller.scrollTo(0, y)
            }
            // Mirrors the handler above in the other direction, so scrolling either column
            // vertically moves the other.
            binding.channelScroller.setScrollViewListener { _, _, y, _, _ ->
                binding.programVScroller.scrollTo(0, y)
            }
            // The timeline only follows programHScroller's x offset; with scrollbars off and focus
            // refused, D-pad navigation cannot stop on the header itself.
            binding.timelineHScroller.setVerticalScrollBarEnabled(false)
            binding.timelineHScroller.setHorizontalScrollBarEnabled(false)
            binding.timelineHScroller.setFocusable(false)
            binding.timelineHScroller.setFocusableInTouchMode(false)
            // Horizontal sync runs one way: the program grid drives the timeline, never the
            // reverse.
            binding.programHScroller.setScrollViewListener { _, x, _, _, _ ->
                binding.timelineHScroller.scrollTo(x, 0)
            }
            // The outer scrollers refuse focus so key focus goes to the cells and pagination rows
            // inside them.
            binding.programVScroller.setFocusable(false)
            binding.programVScroller.setFocusableInTouchMode(false)
            binding.channelScroller.setVerticalScrollBarEnabled(false)
            binding.channelScroller.setHorizontalScrollBarEnabled(false)
            binding.channelScroller.setFocusable(false)
            binding.channelScroller.setFocusableInTouchMode(false)
        }
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
    }

    override fun onGuideDismissed() {
        super.onGuideDismissed()
    }


    /**
     * Receives clicks and dismissals; while it is null, cell clicks are dropped.
     */
    fun setChannelGuideItemListener(listener: ChannelGuideItemListener) {
        this.listener = listener
    }

    /**
     * Read again on every page build, but totalPages is only recomputed in loadData, so set this
     * before fetchRemoteChannelGuide.
     */
    fun setMaxChannelForGuide(maxChannelsPerPage: Int) {
        this.maxChannelsPerPage = maxChannelsPerPage
    }

    fun setFullscreenGuide() {
        this.isFullscreenGuide = true
        // Places the guideline at 0 percent of its parent, its top edge.
        binding.horizontalGuideline.setGuidelinePercent(0f)
    }

    /**
     * Shows the view and reloads both lists from SharedManager. With an id, it first moves to the
     * page holding that channel; without one it keeps the current page. Example with
     * maxChannelsPerPage 10, so 9 per page: a channel at index 9 gives findPageCount(10, 9) = 2,
     * so currentPage becomes 1.
     */
    fun fetchRemoteChannelGuide(requestChannelFocusId: Long? = null) {
        visibility = VISIBLE

        // Channels that carry a deep link URL are left out of the guide entirely.
        channels = SharedManager.safeChannels().filter { it.meta?.deepLinkUrl == null }
        programs = SharedManager.channelProgrammeGuide
        Timber.v("Channel: $requestChannelFocusId")

        if (requestChannelFocusId != null) {
            val index = channels.indexOfFirst { it.id == requestChannelFocusId }
            val currentPage = findPageCount(index + 1, maxChannelsPerPage - 1)
            this.currentPage = currentPage - 1
        }
        // findPageCount returns a page count, not an index. A channel at index 0 gives 1 page, so
        // currentPage becomes 0. An id that isn't found gives index -1, which counts as 0 pages,
        // so currentPage becomes -1, and this clamps it to the first page.
        if (this.currentPage < 0) {
            this.currentPage = 0
        }
        // The id is passed on so that channel's row can take focus once built.
        loadData(requestChannelFocusId)
    }

    private fun loadData(requestChannelFocusId: Long? = null) {
        // With no channels it returns before touching the page state, timeline or rows.
        if (channels.isEmpty()) return

        // Example: 20 channels at 9 per page give 2 full pages and a remainder of 2, so 3 pages.
        totalPages = findPageCount(channels.size, maxChannelsPerPage - 1)
        // Clamps the page when the list has shrunk since the last load, so pageList[currentPage]
        // stays in range.
        if (currentPage >= totalPages) {
            currentPage = totalPages - 1
        }

        Timber.v("totalPages: $totalPages")

        // Must run before the rows are built, because it sets mCurrentLocalGuideStart and
        // mCurrentLocalGuideEnd, which every cell width is measured against.
        fillTimeLine(mCurrentLocalGuideStart, defaultNormalHours)

        loadChannelGuideData(requestChannelFocusId)
    }

    /**
     * Page changes rebuild only the rows and reuse the timeline and totalPages from the last
     * loadData.
     */
    private fun loadNextPage() {
        if (currentPage + 1 < totalPages) {
            currentPage += 1
            loadChannelGuideData()
        }
    }

    private fun loadPreviousPage() {
        if (currentPage != 0) {
            currentPage -= 1
            loadChannelGuideData()
        }
    }

    /**
     * Clears both columns and rebuilds the current page: the top pagination row and channel cells
     * first, then one program row per channel, then the bottom pagination row.
     */
    private fun loadChannelGuideData(requestChannelFocusId: Long? = null) {
        binding.loadingView.visibility = VISIBLE
        binding.also {
            it.channels.removeAllViews()
            it.programRows.removeAllViews()
        }

        Timber.v("Channels: ${channels.size} CurrentPage: $currentPage TotalPage: $totalPages")

        // Uses the same chunk size as findPageCount, so page indexes line up with totalPages.
        val pageList: List<List<EpgChannel>> = channels.chunked(maxChannelsPerPage - 1)

        val channelsInThisPage = pageList[(currentPage)]

        // If the view has no lifecycle owner, the safe calls skip the launch, no rows are built
        // and the loading view stays visible.
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {
            executeAsyncTask(
                preExecute = {
                    addTopPaginationView()
                    loadChannelLayout(channelsInThisPage)
                },
                background = {
                    channelsInThisPage.forEachIndexed { index, epgChannel ->
                        val programsInChannel = programs.filter {
                            it.channelId == epgChannel.id
                        }
                        val row = getChannelProgramRowView(programsInChannel, epgChannel)
                        // The requested channel's first cell takes focus, deferred by
                        // launchWhenResumed until the owner's lifecycle is resumed; a row with no
                        // cells gets no focus.
                        if (requestChannelFocusId != null && requestChannelFocusId == epgChannel.id) {
                            // focused channel
                            if (row.childCount > 0) {
                                this@ChannelGuideView.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenResumed {
                                    row.getChildAt(0).requestFocus()
                                }
                            }
                        }
                        // index counts within this page, so without a requested id focus goes to
                        // the top channel of the current page.
                        if (requestChannelFocusId == null) {
                            if (index == 0 && row.childCount > 0) {
                                // focused to the first channel if requestChannelFocusId is null
                                this@ChannelGuideView.findViewTreeLifecycleOwner()?.lifecycleScope?.launchWhenResumed {
                                    row.getChildAt(0).requestFocus()
                                }
                            }
                        }
                        // Each row is added through a launch on the main dispatcher, so
                        // programRows is only changed on the main thread.
                        this@ChannelGuideView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {
                            binding.programRows.addView(row)
                        }
                    }
                },
                postExecute = {
                    addBottomPaginationView()
                    binding.loadingView.visibility = GONE
                }
            )
        }
    }

    /**
     * Ceiling division: 20 items at 9 per page give 20 / 9 = 2 with remainder 2, so 3 pages; 18
     * items give exactly 2; 0 items give 0.
     */
    private fun findPageCount(totalItemCount: Int, totalItemsPerPage: Int): Int {
        var totalPages = totalItemCount / totalItemsPerPage
        // Round up to the next integer.
        val x = totalItemCount % totalItemsPerPage
        if (x != 0) {
            totalPages += 1
        }
        return totalPages
    }

    internal fun addTopPaginationView() {
        // The "previous" row appears only from the second page on. On currentPage 2 with 10 per
        // page, the label reads 10 to 18.
        if (currentPage != 0) {
            GuideFooterBinding.inflate(layoutInflater, binding.programRows, false).apply {
                root.text = context.getString(
                    R.string.load_previous_to_channels_epg_guide, (currentPage - 1) * (maxChannelsPerPage - 1) + 1, (currentPage) * (maxChannelsPerPage - 1)
                )
                root.isFocusable = true
                root.setOnClickListener { loadPreviousPage() }
            }.also {
                binding.programRows.addView(it.root)
            }

            // A blank, unfocusable footer of the same layout goes into the channel column, so it
            // gains a row beside the program footer.
            GuideFooterBinding.inflate(layoutInflater, binding.channels, false).apply {
                root.text = ""
                root.isFocusable = false
            }.also {
                binding.channels.addView(it.root)
            }
        }
    }

    internal fun addBottomPaginationView() {
        // On page 0 of 3 with 10 per page, the label reads 10 to 18, and the channel column shows
        // "1" of "3".
        if ((currentPage + 1 < totalPages)) {
            GuideFooterBinding.inflate(layoutInflater, binding.programRows, false).apply {
                root.text = context.getString(
                    R.string.load_next_to_channels_epg_guide, (currentPage + 1) * (maxChannelsPerPage - 1) + 1, (currentPage + 2) * (maxChannelsPerPage - 1)
                )
                root.isFocusable = true
                root.setOnClickListener { loadNextPage() }
            }.also {
                binding.programRows.addView(it.root)
            }

            // Paired with the program footer so both columns gain one row; this one is not
            // focusable, so only the program side can be clicked.
            GuideFooterBinding.inflate(layoutInflater, binding.channels, false).apply {
                root.text = context.getString(
                    R.string.channel_guide_pagination, (currentPage + 1), totalPages
                )
                root.isFocusable = false
            }.also {
                binding.channels.addView(it.root)
            }
        }
    }

    /**
     * Adds channel cells in list order, the same order the program rows are built in, then resets
     * the column to the top.
     */
    internal fun loadChannelLayout(channelsList: List<EpgChannel>) {
        channelsList.forEach {
            val channelView: FrameLayout = getChannelView(it)
            binding.channels.addView(channelView)
        }
        binding.channelScroller.scrollTo(0, 0)
    }

    /**
     * Hides the guide, then notifies the outside listener; the built rows stay until the next load
     * clears them.
     */
    fun hide() {
        this.visibility = GONE
        listener?.onGuideDismissed()
    }

    /**
     * The channel number text is null when channelNo is null.
     */
    private fun getChannelView(epgChannel: EpgChannel): FrameLayout {
        val binding = GuideChannelHolderBinding.inflate(layoutInflater, this.binding.channels, false)

        binding.apply {
            channelName.text = epgChannel.getLocalizedName()
            textChannelNo.text = epgChannel.channelNo?.toString()
        }
        return binding.root
    }

    /**
     * Builds one horizontal row whose cells run from mCurrentLocalGuideStart to
     * mCurrentLocalGuideEnd; gaps before, between and after programs become placeholder cells.
     */
    internal fun getChannelProgramRowView(programsList: List<EpgChannelProgram>, epgChannel: EpgChannel): LinearLayout {
        val rowLayout = LinearLayout(context)

        if (programsList.isEmpty()) {
            // Add Row View
            // Add Cells to row
            val totalMinutes = ((mCurrentLocalGuideEnd - mCurrentLocalGuideStart) / 60000).toInt()
            var i = 0
            while (true) {
                val fakeProgramCell = EpgChannelProgram(
                    id = "",
                    channelId = epgChannel.id,
                    title = context.getString(R.string.guide_no_program),
                    startAt = Date(mCurrentLocalGuideStart + i * (30 * 60 * 1000)),
                    stopAt = Date(mCurrentLocalGuideStart + (i + 1) * (30 * 60 * 1000))
                )

                val cellView = ProgramGridCell(
                    context, fakeProgramCell, getCurrentLocalStartDate(), this
                ).apply {
                    id = currentCellId++
                    val thirtyMinuteCellWidth = 30 * pixelPerMinutes
                    layoutParams = ViewGroup.LayoutParams(
                        thirtyMinuteCellWidth, binding.root.layoutParams.height
                    )
                }
                rowLayout.addView(cellView)

                if (i == 0) cellView.setFirst()
                if (i == (totalMinutes / 30) - 1) cellView.setLast()

                // The check comes after the cell is added, so at least one cell is made even if
                // the window were zero minutes long.
                if ((i + 1) * 30 >= totalMinutes) break
                i++
            }
            return rowLayout
        }

        // if Program List Greater than 0

        var previousEnd = getCurrentLocalStartDate()
        // Programs are handled in list order; previousEnd marks where the last placed cell ended
        // so the next gap can be measured.
        for (program in programsList) {
            Timber.tag("Program").v("**** Channel: ${epgChannel.getLocalizedName()} has Program:: ${program.id} :${program.title} : ${program.startAt} : ${program.stopAt}")
            // A program that began before the window is clipped to start at the window's left
            // edge.
            val startFrom = maxOf(getCurrentLocalStartDate(), program.startAt.time)
            // A program whose visible start falls before the previous program's end overlaps it
            // and is dropped, so the earlier program keeps the space.
            if (startFrom < previousEnd) {
                Timber.tag("Program").v("Program: ${program.id} Start:: $startFrom and PreviousEnd: $previousEnd")
                continue
            }
            // Example: the window starts at 10:00 and a program runs from 10:20 to 11:05; the 20
            // minutes from 10:00 become a filler cell 80dp wide, titled with an arrow and the
            // program's title, and marked first because it starts at the window edge.
            if (startFrom > previousEnd) {
                // If Time gap from previousEndTime, Add fake Guide Channel Program.
                val fakeProgram = EpgChannelProgram(
                    id = program.id,
                    channelId = program.channelId,
                    title = "↤ ${program.title}",
                    subTitle = program.subTitle,
                    content = program.content,
                    category = program.category,
                    rating = program.rating,
                    startAt = Date(previousEnd),
                    stopAt = Date(previousEnd + (startFrom - previousEnd))
                )

                val cellWidth = ((startFrom - previousEnd) / 60000).toInt() * pixelPerMinutes
                Timber.v("cellWidth : $cellWidth")
                ProgramGridCell(
                    context, fakeProgram, getCurrentLocalStartDate(), this
                ).also {
                    it.adjustViewWidth(width, "↤")
                    it.id = currentCellId++
                    val gridCellWidth = ((startFrom - previousEnd) / 60000).toInt() * pixelPerMinutes
                    it.layoutParams = ViewGroup.LayoutParams(
                        gridCellWidth, binding.root.layoutParams.height
                    )

                    if (previousEnd == mCurrentLocalGuideStart) {
                        it.setFirst()
                    }
                    rowLayout.addView(it)
                }
            }

            // The end is clipped to the window's right edge; in the example above, the 10:20 to
            // 11:05 cell is 45 minutes, or 180dp.
            val endTime = minOf(getCurrentLocalEndDate(), program.stopAt.time)
            val programMinutes = (endTime - startFrom) / 60000

            // Cells with zero or negative minutes are skipped; integer division by 60000 drops
            // leftover seconds, so a program under one minute gets no cell.
            if (programMinutes > 0L) {
                val cellView = ProgramGridCell(
                    context, program, getCurrentLocalStartDate(), this
                ).apply {
                    id = currentCellId++
                    val cellWidth = programMinutes.toInt() * pixelPerMinutes
                    Timber.v("cellWidth ::: $cellWidth programId: ${program.id}")
                    adjustViewWidth(cellWidth)
                    val viewWidth = programMinutes.toInt() * pixelPerMinutes
                    layoutParams = ViewGroup.LayoutParams(
                        viewWidth, binding.root.layoutParams.height
                    )
                }

                // Because of the else-if, a program that spans the whole window is marked first
                // only.
                if (startFrom == mCurrentLocalGuideStart) {
                    cellView.setFirst()
                } else if (endTime == mCurrentLocalGuideEnd) {
                    cellView.setLast()
                }
                rowLayout.addView(cellView)
            }

            // previousEnd moves to the program's stop time, clipped to the window end, even when
            // no cell was drawn.
            previousEnd = minOf(mCurrentLocalGuideEnd, program.stopAt.time)
        }

        // Fills from the last program's end to the window's right edge with a no-program cell so
        // the row reaches the end of the window.
        if (previousEnd < mCurrentLocalGuideEnd) {
            // If Time gap from previousEndTime, Add fake Guide Channel Program.
            val fakeProgram = EpgChannelProgram(
                id = "no-broadcast",
                channelId = epgChannel.id,
                title = context.getString(R.string.guide_no_program),
                startAt = Date(previousEnd),
                stopAt = Date(previousEnd + (mCurrentLocalGuideEnd - previousEnd))
            )

            val cellView = ProgramGridCell(
                context, fakeProgram, getCurrentLocalStartDate(), this
            ).apply {
                id = currentCellId++
                val viewWidth = (((mCurrentLocalGuideEnd - previousEnd) / 60000).toInt() * pixelPerMinutes)
                layoutParams = ViewGroup.LayoutParams(
                    viewWidth, binding.root.layoutParams.height
                )
            }
            rowLayout.addView(cellView)
        }

        return rowLayout
    }

    /**
     * Rounds the start down to the half hour, stores a window of hour hours, shows the date and
     * rebuilds the timeline with one label per hour. Example: a start of 10:47 becomes 10:30, so
     * the window ends at 19:30. The first label is only 30 minutes wide, so the next one, 11:00,
     * lands on the hour.
     */
    private fun fillTimeLine(startTimeMills: Long, hour: Int) {
        mCurrentGuideStart.time = Date(startTimeMills)
        mCurrentGuideStart[Calendar.MINUTE] = if (mCurrentGuideStart[Calendar.MINUTE] >= 30) 30 else 0
        mCurrentGuideStart[Calendar.SECOND] = 0
        mCurrentGuideStart[Calendar.MILLISECOND] = 0

        // set local program guide start time
        mCurrentLocalGuideStart = mCurrentGuideStart.timeInMillis

        binding.displayDate.text = mCurrentGuideStart.time.localizeDate(context, false)

        // Works on a clone, so stepping through label times leaves mCurrentGuideStart unchanged.
        val c = mCurrentGuideStart.clone() as Calendar

        mCurrentGuideEnd = (mCurrentGuideStart.clone() as Calendar)
        val oneHourWidth = pixelPerMinutes * 60
        val halfHourWidth = pixelPerMinutes * 30
        var thisHourWidth = oneHourWidth
        if (c[Calendar.MINUTE] >= 30) {
            thisHourWidth = halfHourWidth
        }

        // Adding hours rolls the date forward, so a window that crosses midnight ends on the next
        // day.
        mCurrentGuideEnd.add(Calendar.HOUR, hour)
        mCurrentLocalGuideEnd = mCurrentGuideEnd.timeInMillis

        binding.timeline.removeAllViews()

        while (c.before(mCurrentGuideEnd)) {
            val context = context
            if (context != null) {
                GuideTimeHolderBinding.inflate(layoutInflater, binding.timeline, false).apply {
                    // Labels follow the device's 12- or 24-hour setting through
                    // DateFormat.getTimeFormat.
                    root.text = DateFormat.getTimeFormat(context).format(c.time)
                    root.width = thisHourWidth

                }.also {
                    binding.timeline.addView(it.root)
                }

                // Converts the label width back to minutes, 30 or 60, so the next label's time
                // matches where its pixels start.
                c.add(Calendar.MINUTE, thisHourWidth / pixelPerMinutes)
            }
            // Only the first label can be half width; every later one spans an hour.
            thisHourWidth = oneHourWidth
        }
    }

    private fun Context.convertDpToPixel(dp: Int): Int {
        return convertDpToPixel(dp.toFloat())
    }

    /**
     * Example: 4dp at density 2.75 is 11.0, which rounds to 11 pixels.
     */
    private fun Context.convertDpToPixel(dp: Float): Int {
        return (dp * this.getResources().displayMetrics.density).roundToInt()
    }

    /**
     * Clicks are not handled here; they go straight to the outside listener, if one is set.
     */
    override fun onChannelGuideClicked(epgChannelProgram: EpgChannelProgram) {
        listener?.onChannelGuideClicked(epgChannelProgram)
    }

    override fun onChannelGuideFocused(epgChannelProgram: EpgChannelProgram) {
        // The lookup uses the filtered list, so a program whose channel isn't in it leaves the
        // channel fields below empty.
        val channel = channels.find { epgChannelProgram != null && it.id == epgChannelProgram.channelId }

        // Update Focused Channel Guide Data
        binding.ivChannelImageView.loadNetworkImage(
            channel?.channelIcon(), R.drawable.ic_channel_placeholder_sm
        )
        binding.textChannelName.text = channel?.getLocalizedName()
        binding.textChannelNo.text = channel?.channelNo?.toString()
        binding.channelProgramTitle.text = epgChannelProgram?.title
        // Both ends use the fixed pattern hh:mm a, while the timeline labels come from
        // DateFormat.getTimeFormat.
        binding.channelProgramTime.text = String.format(
            "%s - %s", epgChannelProgram?.startAt?.format("hh:mm a"), epgChannelProgram?.stopAt?.format("hh:mm a")
        )
        binding.contentDescriptionText.text = epgChannelProgram?.content
        binding.tvProgramCategory.text = epgChannelProgram?.category
        // The category and rating views are hidden when their value is null or empty.
        binding.tvProgramCategory.isVisible = !epgChannelProgram?.category.isNullOrEmpty()
        binding.tvProgramRating.text = epgChannelProgram?.rating
        binding.tvProgramRating.isVisible = !epgChannelProgram?.rating.isNullOrEmpty()
    }
}
