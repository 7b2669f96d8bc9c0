package com.syveria.android.sdk.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * An operator command pushed over MQTT (the DATA of MQTT_CHANNEL_FINGERPRINT / MQTT_CHANNEL_OSD):
 * a fingerprint, an OSD text or a scrolling text ([command] FINGERPRINT, OSDTEXT, OSDSCROLL or
 * their _OFF forms), for all devices or the listed ones, optionally bound to a channel, shown
 * [repeatCount] times for [timingDisplayDuration] ms with [timingDurationOff] ms pauses.
 * [messageTurnOffMilliSeconds] and the start positions are the app's own state while the message
 * is on screen.
 */
@Parcelize
class CasPushMessage(
    @SerializedName("emm_id") val emmId: String? = null,
    @SerializedName("command") val command: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("domain") val domain: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("content_message") val contentMessage: String? = null,
    @SerializedName("channel_no") val channelNo: Int? = null,
    @SerializedName("stb_devices") val stbDevices: List<String>? = null,
    @SerializedName("fp_position") val fpPosition: String? = null,
    @SerializedName("mode") val mode: String? = null,
    @SerializedName("color_background_id") val colorBackgroundId: Int = 0,
    @SerializedName("color_foreground_id") val colorForegroundId: Int = 0,
    @SerializedName("font_id") val fontId: Int = 0,
    @SerializedName("font_size") val fontSize: Int = 0,
    @SerializedName("scroll_rate") val scrollRate: Int? = null,
    @SerializedName("transparency") val transparency: Float? = null,
    @SerializedName("timing_display_duration") val timingDisplayDuration: Int = 0,
    @SerializedName("timing_duration_off") val timingDurationOff: Int = 0,
    @SerializedName("repeat_count") var repeatCount: Int = 0,
    @SerializedName("message_turn_off_ms") var messageTurnOffMilliSeconds: Long? = null,
    @SerializedName("x_start_position") var xStartPosition: Float? = null,
    @SerializedName("y_start_position") var yStartPosition: Float? = null,
) : Parcelable
