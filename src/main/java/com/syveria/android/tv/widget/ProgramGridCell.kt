/*
 * Shows one EPG programme in a guide cell and forwards click and focus events on its container to
 * a ChannelGuideItemListener. Only the constructor that takes a programme fills the cell, and it
 * needs an Activity context. adjustViewWidth can blank the text afterwards for narrow cells, while
 * setFirst and setLast only set flags.
 */
package com.syveria.android.tv.widget

import android.app.Activity
import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.tv.databinding.GuideProgrammeHolderBinding

class ProgramGridCell : FrameLayout {

    /**
     * Set only by initComponent, so it stays null when the cell is built by the XML constructors.
     */
    var program: EpgChannelProgram? = null
    var isFirst = false
    private var isLast = false
    var channelGuideItemListener: ChannelGuideItemListener? = null
    private val binding: GuideProgrammeHolderBinding

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        binding = GuideProgrammeHolderBinding.inflate(
            LayoutInflater.from(getContext()),
            this,
            true
        )
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(
        context: Context,
        program: EpgChannelProgram,
        mCurrentLocalGuideStart: Long,
        listener: ChannelGuideItemListener? = null
    ) : super(context) {
        binding = GuideProgrammeHolderBinding.inflate(
            LayoutInflater.from(getContext()),
            this,
            true
        )
        // The context must be an Activity, or this cast throws ClassCastException.
        initComponent(
            context as Activity,
            program,
            mCurrentLocalGuideStart,
            listener
        )
    }

    private fun initComponent(
        context: Activity,
        epgChannelProgram: EpgChannelProgram,
        mCurrentLocalGuideStart: Long,
        channelGuideItemListener: ChannelGuideItemListener?
    ) {
        this.program = epgChannelProgram
        this.channelGuideItemListener = channelGuideItemListener
        // Programmes that began before the visible guide start get an arrow and their start time
        if (epgChannelProgram.startAt.time + DateUtils.MINUTE_IN_MILLIS < mCurrentLocalGuideStart) {
            binding.programTitle.text = "↰ ${program?.title}"
            binding.programSubTitle.text =
                DateFormat.getTimeFormat(context).format(epgChannelProgram.startAt)
        } else {
            binding.programTitle.text = program?.title
            binding.programSubTitle.text =
                if (program?.category.isNullOrEmpty()) "" else program?.category
        }

        binding.programguideChannelContainer.setOnClickListener {
            // The listener is read from the field at click time, so reassigning
            // channelGuideItemListener later redirects events. The programme is the one captured
            // here.
            this@ProgramGridCell.channelGuideItemListener?.onChannelGuideClicked(epgChannelProgram)
        }

        binding.programguideChannelContainer.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                this@ProgramGridCell.channelGuideItemListener?.onChannelGuideFocused(epgChannelProgram)
            }
        }
    }

    fun adjustViewWidth(width: Int, prefix: String? = null) {
        // At a width of 100 or less, the subtitle is dropped and the title becomes the prefix, or
        // empty when the prefix is null or empty. Larger widths leave the text unchanged, and a
        // later larger width does not restore blanked text.
        if (width <= 100) {
            binding.programSubTitle.text = ""
            binding.programTitle.text = if (prefix != null && prefix.isNotEmpty()) prefix else ""
        }
    }

    fun setLast() {
        isLast = true
    }

    fun setFirst() {
        isFirst = true
    }


}
