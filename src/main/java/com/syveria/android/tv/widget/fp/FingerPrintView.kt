/*
 * Renders operator-pushed on-screen overlays on top of playback: a fingerprint label, a static OSD
 * text box and a scrolling ticker, each styled and placed from the fields of a CasPushMessage.
 * Incoming commands pass through onOperatorCommandReceived, where dismiss commands are handled
 * first and everything else is styled, positioned and shown. Timed show and hide phases run as
 * delayed Message objects posted to a FingerPrintViewHandler, keyed by the ids from handlerId.
 * Active messages are kept in a shared list that channel changes, releases and isFingerLocked
 * read. Each timed message's end time is saved as JSON in StoreKey.OPERATOR_COMMAND_MESSAGE so
 * restoreOperatorMessage can resume it later. initFingerPrint must run before any message arrives.
 */
package com.syveria.android.tv.widget.fp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Message
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import com.google.gson.Gson
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.CasPushMessage
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.databinding.ViewFingurePrintBinding
import com.syveria.resources.R

import kotlin.random.Random

import timber.log.Timber

class FingerPrintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewFingurePrintBinding

    /**
     * Passed to show and hide on every toggle; nothing in this class assigns it, so visibility
     * changes are immediate unless that changes.
     */
    private var animated: Boolean = false
    /**
     * Filled by initFingerPrint; while null, username-based text shows "null" or nothing, and
     * stbDevices checks never match.
     */
    private var authUser: User? = null
    /**
     * Null until initFingerPrint runs; every scheduling call goes through ?. so timed show and
     * hide steps are silently skipped before that.
     */
    private var handler: FingerPrintViewHandler? = null
    /**
     * Channel number of the current channel, set by onChannelChanged; until then any message
     * carrying a channelNo stays hidden.
     */
    private var tempChannelNo: Int? = null

    /**
     * Messages currently in effect, appended by buildOperatorMessage and pruned by the dismiss and
     * release paths.
     */
    private val messages = mutableListOf<CasPushMessage>()

    private val fingerPrintOn = 1000
    private val fingerPrintOff = 1001
    private val osdTextOn = 2000
    private val osdTextOff = 2001

    /**
     * Maps a message to the Message.what code for its on or off phase, e.g. OSDTEXT off gives
     * 2001; OSDSCROLL, unknown commands and null all give 0.
     */
    private fun handlerId(msg: CasPushMessage?, isOn: Boolean): Int {
        return when {
            (msg?.command == "OSDTEXT") -> if (isOn) osdTextOn else osdTextOff
            (msg?.command == "FINGERPRINT") -> if (isOn) fingerPrintOn else fingerPrintOff
            else -> 0
        }
    }

    init {
        binding = ViewFingurePrintBinding.inflate(LayoutInflater.from(context), this, true)
        initView(context, attrs)
    }

    @SuppressLint("SetTextI18n")
    fun initFingerPrint(){
        // Runs before the handler is created so the label already holds the username when the
        // first message is scheduled.
        authUser = SharedManager.authAccount()
        binding.textFingerPrint.text = authUser?.username
        handler = FingerPrintViewHandler(this)
    }

    fun onOperatorCommandReceived(message: CasPushMessage) {
        Timber.v("FingerPrint Received")
        // Dismiss commands return true and stop here, so they are never styled or stored.
        if (!onDismissCommand(message))
            buildOperatorMessage(message)
    }

    /**
     * Only messages that carry a channelNo are re-evaluated; messages without one keep their
     * current visibility.
     */
    fun onChannelChanged(epgChannel: EpgChannel?) {
        Timber.v("FingerPrint onChannelChanged")
        tempChannelNo = epgChannel?.channelNo
        /** Check if channel no given if channel no exist then comparing with messages list and display on that channel **/
        messages.forEach { msg ->
            if (msg.channelNo != null)
                toggleViewVisibility(msg.channelNo == tempChannelNo, msg)
        }
    }

    fun restoreOperatorMessage(message: CasPushMessage) {
        val currentTime = System.currentTimeMillis()
        // A null end time collapses to zero remaining time, so such a message is dropped rather
        // than resumed.
        val remaingTime = (message.messageTurnOffMilliSeconds ?: currentTime) - currentTime
        // The saved entry is cleared before resuming; showOperatorMessage or the OSDSCROLL branch
        // writes a new one with a fresh end time.
        StoreKey.OPERATOR_COMMAND_MESSAGE.removeStoreKey()
        if (remaingTime > 0) {
            val msgRepeatRemaingCount =
                remaingTime.div((message.timingDisplayDuration + message.timingDurationOff))
            if (msgRepeatRemaingCount > 0) {
                message.repeatCount = msgRepeatRemaingCount.toInt()
                onOperatorCommandReceived(message)
            }
        }
    }

    private fun buildOperatorMessage(message: CasPushMessage) {
        // Only domain "ALL" is handled; other domains are neither shown nor added to the list.
        if (message.domain == "ALL") {
            when (message.command) {
                "FINGERPRINT" -> {
                    if (message.contentMessage == "MAC_ID") {
                        binding.textFingerPrint.text = StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()
                    } else {
                        binding.textFingerPrint.text = authUser?.username
                    }
                    binding.textFingerPrint.setPadding(
                        resources.getDimension(R.dimen.dimen6dp).toInt(),
                        resources.getDimension(R.dimen.dimen3dp).toInt(),
                        resources.getDimension(R.dimen.dimen6dp).toInt(),
                        resources.getDimension(R.dimen.dimen3dp).toInt()
                    )
                    // Wrap the label to its text and keep it on a single line, so a long MAC or
                    // username widens the box instead of wrapping.
                    binding.textFingerPrint.layoutParams.width = LayoutParams.WRAP_CONTENT
                    binding.textFingerPrint.maxLines = 1
                    // Positioning also cancels any pending on/off timers for this command, so a
                    // repeated FINGERPRINT restarts its cycle.
                    setTextPosition(message)
                    setTextStyle(binding.textFingerPrint, message)
                    showOperatorMessage(message = message)
                }

                "OSDTEXT" -> {
                    binding.textOsdMessage.text = message.text
                    setTextStyle(binding.textOsdMessage, message)
                    showOperatorMessage(message = message)
                }

                "OSDSCROLL" -> {
                    // Skips the message entirely, without storing it, when a device list is given
                    // and the current username is not in it.
                    if (message.stbDevices != null && message.stbDevices!!.contains(authUser?.username) == false) return
                    setTextPosition(message)
                    setTextStyle(
                        binding.newsTicketView.textView(), message
                    )
                    val textSize = operatorTextSize(message)
                    val typeface = operatorTextFace(message)
                    // Surrounding spaces give gaps between repeats of the scrolling text; in
                    // PREFIX mode the identifier is put in front of the text instead.
                    var cysMessage = "    " + message.text + "    "
                    if (message.fpPosition == "PREFIX") {
                        cysMessage = if (message.contentMessage == "MAC_ID") {
                            "  " + StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString() + " - " + message.text
                        } else {
                            "  " + authUser?.username + " - " + message.text
                        }
                    }
                    binding.newsTicketView.setScrollMessage(cysMessage)
                    binding.newsTicketView.setPaintBuilder(textSize, typeface)
                    binding.newsTicketView.setOffTime(message.timingDurationOff)
                    binding.newsTicketView.setBackgroundColor(
                        Color.parseColor(
                            operatorColorCode(message.colorBackgroundId)
                        )
                    )
                    binding.newsTicketView.setTextColor(
                        Color.parseColor(
                            operatorColorCode(message.colorForegroundId)
                        )
                    )
                    message.scrollRate?.let { binding.newsTicketView.setScrollSpeed(it) }
                    binding.newsTicketView.callback {
                        Timber.v("message finished.")
                        operatorMessageReleased(message)
                    }
                    // The ticker runs one more pass than repeatCount, counting the initial pass
                    // plus the repeats.
                    binding.newsTicketView.run(repeatCount = message.repeatCount + 1)
                    /** Check if channel no given if channel no exist then comparing with messages list and display on that channel **/

                    message.channelNo?.let {
                        if (it == tempChannelNo)
                            toggleViewVisibility(true, message)
                        else toggleViewVisibility(false, message)
                    }

                    // OSDSCROLL never goes through showOperatorMessage, so it records its own end
                    // time here, e.g. (5000 + 3000) × 3 = 24000 ms from now.
                    val msgTurnOffTime =
                        (message.timingDisplayDuration + message.timingDurationOff) * message.repeatCount
                    message.messageTurnOffMilliSeconds =
                        System.currentTimeMillis() + msgTurnOffTime

                    val messagedata = Gson().toJson(message)
                    StoreKey.OPERATOR_COMMAND_MESSAGE.putString(messagedata.toString())
                }

                else -> {}
            }
            // Appended even for unknown commands in the ALL domain, which can affect
            // isFingerLocked and channel toggling.
            messages.add(message)
        }

    }

    /**
     * True when any stored message, of whatever command, has mode "FORCE".
     */
    fun isFingerLocked() = messages.any { it.mode == "FORCE" }

    /**
     * firstTime marks the initial display: it records and saves the end time and keeps the
     * message's own position, while later calls skip saving and may reposition.
     */
    internal fun showOperatorMessage(firstTime: Boolean = true, message: CasPushMessage?) {
        if (firstTime) {
            message?.let {
                val msgTurnOffTime =
                    (message.timingDisplayDuration + message.timingDurationOff) * message.repeatCount
                message.messageTurnOffMilliSeconds =
                    System.currentTimeMillis() + msgTurnOffTime

                val messagedata = Gson().toJson(message)
                StoreKey.OPERATOR_COMMAND_MESSAGE.putString(messagedata.toString())
            }
        }
        /** Check if channel no given if channel no exist then comparing with messages list and display on that channel **/
        if (message?.channelNo != null) {
            Timber.v("FP ChannelNo. ==> ${message.channelNo} and PlayingChannel No. ==> $tempChannelNo")
            if (message.channelNo == tempChannelNo) {
                toggleViewVisibility(true, message)
            }
        } else {
            if (message?.stbDevices != null) {
                if (message.stbDevices!!.contains(authUser?.username)) {
                    toggleViewVisibility(true, message)
                }
            } else {
                toggleViewVisibility(true, message)
            }
        }

        // The ticker manages its own timing through its callback, so only FINGERPRINT and OSDTEXT
        // get a scheduled phase here.
        if (message?.command != "OSDSCROLL") {
            /***
             * if msg type is random then choose random startPosition X, Y and set view position
             */
            if (message?.command == "FINGERPRINT" && message.type == "random" && !firstTime) {
                // Random percentages in 30..69 keep the label away from the screen edges, e.g. x
                // 42 and y 55 give guidelines at 0.42 and 0.45.
                message.xStartPosition = Random.nextInt(30, 70).toFloat()
                message.yStartPosition = Random.nextInt(30, 70).toFloat()
                setTextPosition(message)
            }
            // The on phase lasts timingDisplayDuration ms; the message travels in the bundle under
            // "msg" so the receiver can pass it back.
            val duration = message?.timingDisplayDuration?.toLong() ?: 0L
            val msg = Message()
            msg.what = handlerId(message, true)
            val bundle = Bundle()
            bundle.putParcelable("msg", message)
            msg.data = bundle
            handler?.sendMessageDelayed(msg, duration)
        }
    }

    /**
     * Hides the view, then either consumes one repeat and schedules the off phase for
     * timingDurationOff ms, or releases the message once no repeats remain.
     */
    internal fun startFingerPrintOffDuration(message: CasPushMessage?) {
        message?.let {
            toggleViewVisibility(false, message)
            if (message.repeatCount > 0) {
                // Mutates the shared message object, so the decrement is visible through the
                // messages list too.
                message.repeatCount--
                val duration = message.timingDurationOff.toLong()
                val msg = Message()
                msg.what = handlerId(message, false)
                val bundle = Bundle()
                bundle.putParcelable("msg", message)
                msg.data = bundle
                handler?.sendMessageDelayed(msg, duration)
            } else {
                operatorMessageReleased(message)
            }
        }
    }

    /**
     * The ticker becomes INVISIBLE and keeps its layout space, OSD text becomes GONE, and every
     * other command, including null, targets the fingerprint label.
     */
    private fun toggleViewVisibility(visible: Boolean, msg: CasPushMessage?) {
        val command = msg?.command
        if (visible) {
            if (command == "OSDSCROLL")
                binding.newsTicketView.visibility = View.VISIBLE
            else if (command == "OSDTEXT")
                binding.textOsdMessage.visibility = View.VISIBLE
            else
                binding.textFingerPrint.show(animated)
        } else {
            if (command == "OSDSCROLL")
                binding.newsTicketView.visibility = View.INVISIBLE
            else if (command == "OSDTEXT")
                binding.textOsdMessage.visibility = View.GONE
            else
                binding.textFingerPrint.hide(animated)
        }
    }

    private fun onDismissCommand(message: CasPushMessage): Boolean {
        return when (message.command) {
            "FINGERPRINT_OFF" -> {
                handler?.removeCallbacksAndMessages(null)
                messages.removeAll { it.command == "FINGERPRINT" }
                binding.textFingerPrint.hide(animated)
                true
            }

            "OSDTEXT_OFF" -> {
                // Removes only the OSDTEXT on/off codes, leaving any fingerprint cycle running.
                handler?.removeMessages(osdTextOn)
                handler?.removeMessages(osdTextOff)
                messages.removeAll { it.command == "OSDTEXT" }
                binding.textOsdMessage.visibility = View.GONE
                true
            }

            "OSDSCROLL_OFF" -> {
                // Stops and hides the ticker but leaves the OSDSCROLL entry in the messages list.
                binding.newsTicketView.stop()
                binding.newsTicketView.visibility = View.INVISIBLE
                true
            }

            else -> false
        }
    }


    private fun operatorMessageReleased(message: CasPushMessage) {
        Timber.v("Operator message released.")
        // Cancels both phases for this command type, so other messages of the same command lose
        // their timers as well.
        handler?.removeMessages(handlerId(message, true))
        handler?.removeMessages(handlerId(message, false))
        toggleViewVisibility(false, message)
        // Filtering into a separate list first avoids modifying messages while iterating it; every
        // entry sharing the emmId is removed.
        messages.filter { it.emmId == message.emmId }.forEach { messages.remove(it) }
    }

    /**
     * Pending timers for this command are cleared first, so repositioning always restarts the
     * show/hide cycle.
     */
    private fun setTextPosition(message: CasPushMessage) {
        handler?.removeMessages(handlerId(message, true))
        handler?.removeMessages(handlerId(message, false))

        if (message.command == "FINGERPRINT") {
            message.xStartPosition?.let {
                // Percent values become guideline fractions, e.g. x 30 → 0.3; a missing value
                // centres at 0.5.
                binding.fpLeftGuideLine.setGuidelinePercent(it / 100)
            } ?: binding.fpLeftGuideLine.setGuidelinePercent(0.5F)

            message.yStartPosition?.let {
                // y is measured from the bottom, so y 30 puts the bottom guideline at 1 − 0.3 =
                // 0.7.
                binding.fpBottomGuideLine.setGuidelinePercent(1 - (it / 100))
            } ?: binding.fpBottomGuideLine.setGuidelinePercent(0.5F)

        } else if (message.command == "OSDSCROLL") {
            message.xStartPosition?.let {
                binding.scrollOsdLeftGuideline.setGuidelinePercent(it / 100)
            } ?: binding.scrollOsdLeftGuideline.setGuidelinePercent(0.5F)

            message.yStartPosition?.let {
                binding.scrollOsdBottomGuideline.setGuidelinePercent(1 - (it / 100))
            } ?: binding.scrollOsdBottomGuideline.setGuidelinePercent(0.5F)
        }
    }

    private fun setTextStyle(textView: TextView?, message: CasPushMessage) {
        textView?.setTextColor(Color.parseColor(operatorColorCode(message.colorForegroundId)))
        textView?.setBackgroundColor(Color.parseColor((operatorColorCode(message.colorBackgroundId))))
        textView?.typeface = operatorTextFace(message)
        // Pixel units, because operatorTextSize returns a dimension already converted to pixels.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, operatorTextSize(message))
        // Transparency is applied as view alpha only when provided; otherwise the previous alpha
        // remains.
        message.transparency?.let { textView?.alpha = it }
    }

    /**
     * Stops all timers and forgets all messages, but leaves the views in whatever visibility they
     * currently have.
     */
    fun release() {
        handler?.removeCallbacksAndMessages(null)
        messages.clear()
    }

    private fun operatorTextFace(message: CasPushMessage): Typeface? {
        // Ids 3 and 4 load the same font; any other id, including 0, falls back to the default
        // typeface.
        return when (message.fontId) {
            1 -> ResourcesCompat.getFont(context, R.font.noto_sans_mono_medium)
            2 -> ResourcesCompat.getFont(context, R.font.fira_mono_medium)
            3 -> ResourcesCompat.getFont(context, R.font.roboto_condensed_regular)
            4 -> ResourcesCompat.getFont(context, R.font.roboto_condensed_regular)
            5 -> ResourcesCompat.getFont(context, R.font.ubuntu_mono_regular)
            6 -> ResourcesCompat.getFont(context, R.font.roboto_medium_numbers)
            else -> Typeface.DEFAULT
        }
    }

    private fun operatorTextSize(message: CasPushMessage): Float {
        // Ids 1–8 pick named size steps, while 12–28 pick fingerprint sizes named after those
        // numbers; anything else uses the size-16 dimension.
        return when (message.fontSize) {
            1 -> resources.getDimension(R.dimen.font_sm)
            2 -> resources.getDimension(R.dimen.font_base)
            3 -> resources.getDimension(R.dimen.font_md)
            4 -> resources.getDimension(R.dimen.font_lg)
            5 -> resources.getDimension(R.dimen.font_xl)
            6 -> resources.getDimension(R.dimen.font_xl2)
            7 -> resources.getDimension(R.dimen.font_xl3)
            8 -> resources.getDimension(R.dimen.fp_font_42)
            12 -> resources.getDimension(R.dimen.fp_font_12)
            14 -> resources.getDimension(R.dimen.fp_font_14)
            16 -> resources.getDimension(R.dimen.fp_font_16)
            18 -> resources.getDimension(R.dimen.fp_font_18)
            20 -> resources.getDimension(R.dimen.fp_font_20)
            24 -> resources.getDimension(R.dimen.fp_font_24)
            28 -> resources.getDimension(R.dimen.fp_font_28)
            else -> resources.getDimension(R.dimen.fp_font_16)
        }
    }

    private fun operatorColorCode(colorCode: Int): String {
        // Any id outside 1–10 yields opaque black.
        return when (colorCode) {
            1 -> return "#FFFFFF" //white
            2 -> return "#FF0000" //red
            3 -> return "#FFFF00" //yellow
            4 -> return "#008000" //green
            5 -> return "#0000FF" //blue
            6 -> return "#808080" // gray
            7 -> return "#FFA500" // orange
            8 -> return "#8F00FF" // violett
            9 -> return "#A52A2A" // brown
            10 -> return "#00000000"// transparent
            else -> "#000000"
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {}

    /**
     * Already GONE views return at once; the animated path fades alpha to 0 over 250 ms and sets
     * GONE on end or cancel so the view never stays half-faded.
     */
    fun View.hide(animated: Boolean = true) {
        if (visibility == View.GONE) return
        if (animated) {
            animate().setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@hide.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    this@hide.visibility = View.GONE
                }
            })
                .alpha(0f)
                .setDuration(250)
        } else visibility = View.GONE
    }

    /**
     * The animated path sets VISIBLE as the fade starts, then raises alpha to 1 over 250 ms, so a
     * view faded out by hide comes back fully opaque.
     */
    fun View.show(animated: Boolean = true) {
        if (animated) {
            animate().setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    this@show.visibility = View.VISIBLE
                }
            })
                .alpha(1f)
                .setDuration(250)
        } else {
            visibility = View.VISIBLE
        }

    }
}
