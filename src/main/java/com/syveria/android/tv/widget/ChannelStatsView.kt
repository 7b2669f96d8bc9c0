/*
 * Renders an overlay with the current channel's icon, number, name, favourite mark and current and
 * next programme, plus a bar of action buttons. setChannelData fills it in, and show() stamps the
 * clock and starts a coroutine loop that, every 30 seconds, looks up the airing programme in
 * SharedManager.channelProgrammeGuide and redraws it. The buttons start outside focus navigation.
 * focusControllers brings them in, and hasBack treats btnSearch's focusability as the flag for
 * that mode. initialize must be called to connect the buttons to a ChannelStatsListener; every
 * button except favourite hides the overlay after reporting.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.widget.DismissalLayout
import com.bellevio.syveria.tv.databinding.ChannelStatsViewBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.resources.R
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class ChannelStatsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DismissalLayout(context, attrs, defStyleAttr) {

    /**
     * Channel last passed to setChannelData; its id filters both the periodic guide lookup and the
     * next-programme search.
     */
    private var epgChannel: EpgChannel? = null
    /**
     * Pending delayed refresh, kept so each new refresh cancels the previous one and only one loop
     * runs.
     */
    private var refreshQueueJob: Job? = null
    /**
     * Inflated with attachToParent true, so the layout's views become children of this view.
     */
    private val binding: ChannelStatsViewBinding =
        ChannelStatsViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setChannelData(epgChannel: EpgChannel?, isFavorite: Boolean) {
        this.epgChannel = epgChannel
        updateChannelFavorite(isFavorite)
        binding.ivChannelImageView.loadNetworkImage(
            epgChannel?.channelIcon(), R.drawable.ic_channel_placeholder_sm
        )
        binding.channelNo.text = "${epgChannel?.channelNo}"
        binding.channelName.text = epgChannel?.getLocalizedName()
        // also returns its receiver, so the elvis branch runs only when the channel or its
        // currentProgram is null.
        epgChannel?.currentProgram?.also { setChannelProgramInfo(it) } ?: noProgrammeInfo()
    }

    /**
     * The tag is the favourite state itself: "favorite" means marked and the empty string means
     * not, and the click listener reads it back to decide the toggle.
     */
    private fun updateChannelFavorite(hasFavorite: Boolean) {
        if (hasFavorite) {
            binding.btnFavorite.tag = "favorite"
            binding.btnFavorite.icon =
                ContextCompat.getDrawable(context, R.drawable.ic_bookmark_filled)
        } else {
            binding.btnFavorite.tag = ""
            binding.btnFavorite.icon = null
            binding.btnFavorite.icon =
                ContextCompat.getDrawable(context, R.drawable.ic_bookmark_outline)
        }
    }

    /**
     * The guide button is made focusable before requestFocus, because a request on a non-focusable
     * view fails and focus would not move into the bar.
     */
    fun focusControllers(){
        binding.btnChannelGuide.isFocusable = true
        binding.btnChannelGuide.isFocusableInTouchMode = true
        binding.btnChannelGuide.requestFocus()
        binding.btnChannelRecording.isFocusable = true
        binding.btnChannelRecording.isFocusableInTouchMode = true
        binding.btnSearch.isFocusableInTouchMode = true
        binding.btnSearch.isFocusable = true
        binding.btnFavorite.isFocusable = true
        binding.btnFavorite.isFocusableInTouchMode = true
        binding.btnAudioTrack.isFocusable = true
        binding.btnAudioTrack.isFocusableInTouchMode = true
        binding.btnReport.isFocusable = true
        binding.btnReport.isFocusableInTouchMode = true
    }

    /**
     * Only isFocusable is reset, which takes the buttons out of D-pad navigation until
     * focusControllers runs again.
     */
    private fun clearControllerFocus(){
        binding.btnSearch.isFocusable = false
        binding.btnAudioTrack.isFocusable = false
        binding.btnChannelGuide.isFocusable = false
        binding.btnChannelRecording.isFocusable = false
        binding.btnFavorite.isFocusable = false
        binding.btnReport.isFocusable = false
    }

    /**
     * Checking one button is enough because focusControllers and clearControllerFocus always
     * change all six together.
     */
    fun hasControllerFocused() : Boolean{
        return binding.btnSearch.isFocusable
    }

    /**
     * Returns true when the back press is consumed. With the buttons focusable, the first press
     * only takes them out of navigation, a later press hides a visible overlay, and false lets the
     * caller handle it.
     */
    fun hasBack(): Boolean{
        return if(hasControllerFocused()){
            clearControllerFocus()
            true
        }else{
            if(isVisible){
                hide()
                true
            }else{
                false
            }
        }

    }

    /**
     * Only the presence of the key matters; its value is ignored.
     */
    private fun isChannelGuideDisabled(): Boolean {
        val featureState =
            SharedManager.local.properties.containsKey("channel_guide_hide")
        return featureState
    }

    /**
     * The clock loop starts first and the buttons are then made non-focusable, so the overlay
     * opens with them out of focus navigation. When the guide is disabled, its button is removed
     * and weightSum drops to 5 so the remaining five buttons fill the bar.
     */
    override fun show() {
        super.show()
        refreshChannelStatsUi()
        clearControllerFocus()
        if (isChannelGuideDisabled()) {
            binding.btnChannelGuide.visibility = GONE
            binding.channelStatBottomBar.weightSum = 5f
        }
    }

    /**
     * Focus navigation is switched off before the base hide runs, so the next show starts in the
     * same state.
     */
    override fun hide() {
        clearControllerFocus()
        super.hide()
    }

    private fun refreshChannelStatsUi() {
        // Update the date and time
        val calendar = Date()
        // A layout tag of "DATE_TIME_12H" adds the date; otherwise only the time is shown, and
        // both formats use the 12-hour clock.
        binding.textTime.text = if (binding.textTime.tag == "DATE_TIME_12H") {
            calendar.format("MMM dd, yyyy hh:mm a")
        } else {
            calendar.format("hh:mm a")
        }
        // Refresh the programme guide after a 30 second delay.
        refreshQueueJob?.cancel()
        // The job lives in the view tree's lifecycle scope; with no lifecycle owner attached, the
        // chain yields null and no refresh is scheduled.
        refreshQueueJob = this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(30000)
            // The match needs the channel's id, a start before now and a stop at or after now. A
            // 10:00–10:30 entry matches at 10:15 and still at 10:30 exactly.
            val guide = SharedManager.channelProgrammeGuide.find {
                it.channelId == epgChannel?.id && it.startAt < Date() && it.stopAt >= Date()
            }
            guide?.also { setChannelProgramInfo(it) } ?: noProgrammeInfo()
            // Schedule the next refresh
            refreshChannelStatsUi()
        }
    }

    /**
     * Wires the button clicks to the listener and a shared focus listener to each button.
     */
    fun initialize(listener: ChannelStatsListener) {
        val elementFocusListener: View.OnFocusChangeListener =
            View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
                val focusItemIds = listOf(
                    binding.btnAudioTrack.id,
                    binding.btnSearch.id,
                    binding.btnChannelGuide.id,
                    binding.btnChannelRecording.id,
                    binding.btnFavorite.id,
                    binding.btnReport.id
                )
                // Only gaining focus on one of the six buttons calls hideAfterTimeout; losing
                // focus does nothing.
                if (hasFocus && focusItemIds.contains(v.id)) {
                    hideAfterTimeout()
                }
            }

        binding.btnSearch.setOnClickListener {
            listener.onMenuSearchPressed()
            hide()
        }
        binding.btnChannelGuide.setOnClickListener {
            listener.onMenuGuidePressed()
            hide()
        }
        binding.btnChannelRecording.setOnClickListener {
            listener.onMenuRecordingPressed()
            hide()
        }
        binding.btnAudioTrack.setOnClickListener {
            listener.onMenuAudioSelectorPressed()
            hide()
        }
        // The icon and tag flip first and the new state is then reported. A tag of "favorite"
        // becomes unmarked and the listener receives false, and the overlay stays open.
        binding.btnFavorite.setOnClickListener {
            if (it.tag == "favorite") {
                updateChannelFavorite(false)
            } else {
                updateChannelFavorite(true)
            }
            listener.onChannelFavoriteToggle(it.tag == "favorite")
        }
        binding.btnReport.setOnClickListener {
            listener.onMediaReportPressed()
            hide()
        }
        binding.btnAudioTrack.onFocusChangeListener = elementFocusListener
        binding.btnSearch.onFocusChangeListener = elementFocusListener
        binding.btnChannelGuide.onFocusChangeListener = elementFocusListener
        binding.btnChannelRecording.onFocusChangeListener = elementFocusListener
        binding.btnFavorite.onFocusChangeListener = elementFocusListener
        binding.btnReport.onFocusChangeListener = elementFocusListener
    }

    /**
     * Fills in the title and times of the given programme, draws its progress bar and, when
     * enabled, shows the programme that follows it.
     */
    private fun setChannelProgramInfo(programme: EpgChannelProgram) {
        val programmeStart = programme.startAt
        val programmeStop = programme.stopAt
        binding.channelProgramName.text = programme.title
        binding.channelProgramFrom.text = programmeStart.format("hh:mm a")
        binding.channelProgramTo.text = programmeStop.format("hh:mm a")
        binding.channelProgramFrom.visibility = VISIBLE
        binding.channelProgramTo.visibility = VISIBLE
        binding.channelProgramme.visibility = VISIBLE
        // Program duration
        val current = Date().time
        val runningDuration: Long = current - programmeStart.time
        // A programme that has not started yet hides the bar instead of showing negative progress.
        if (runningDuration > 0) {
            // A Double total makes the division fractional. Starting at 10:00, stopping at 11:00
            // and checked at 10:15, that is 900000 / 3600000 × 100 = 25.
            val totalDuration: Double = programmeStop.time.toDouble().minus(programmeStart.time)
            val progress = runningDuration / totalDuration * 100f
            binding.channelProgramProgress.progress = progress.toInt()
            binding.channelProgramProgress.visibility = VISIBLE
        } else {
            Timber.v("Channel program invalid time detected.")
            binding.channelProgramProgress.visibility = INVISIBLE
        }
        // Display the upcoming programme when the next programme view is active.
        val nextProgramme = SharedManager.channelProgrammeGuide.find {
            // find returns the first match in list order, so it is the earliest next programme
            // only if the guide is ordered by start time.
            it.channelId == epgChannel?.id && it.startAt >= programme.stopAt
        }
        // Upcoming-programme display is turned on only by a tag of "active" on
        // nextChannelProgramme; this class never sets that tag.
        if (nextProgramme != null && binding.nextChannelProgramme.tag == "active") {
            binding.nextChannelProgramme.visibility = VISIBLE
            binding.channelProgramFrom2.text = nextProgramme.startAt.format("hh:mm a")
            binding.channelProgramTo2.text = nextProgramme.stopAt.format("hh:mm a")
            binding.channelProgramName2.text = nextProgramme.title
        } else {
            binding.nextChannelProgramme.visibility = GONE
        }
    }

    /**
     * Shows the "no program" text and hides every programme detail. The bar is made INVISIBLE
     * rather than GONE and is reset to 0, so stale progress cannot reappear.
     */
    private fun noProgrammeInfo() {
        binding.channelProgramName.text = context.getString(R.string.guide_no_program)
        binding.channelProgramFrom.visibility = GONE
        binding.channelProgramTo.visibility = GONE
        binding.channelProgramProgress.visibility = INVISIBLE
        binding.channelProgramProgress.progress = 0
        binding.channelProgramme.visibility = GONE
        binding.nextChannelProgramme.visibility = GONE
    }
}
