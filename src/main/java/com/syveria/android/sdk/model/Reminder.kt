package com.syveria.android.sdk.model

/**
 * A scheduled reminder, stored as JSON by the reminders manager: its alarm id, when it goes off
 * and ends (epoch milliseconds) and what it shows ("type", "id", "title", "message", "icon",
 * "channel_id").
 */
data class Reminder(
    val id: Int,
    val time: Long,
    val endTime: Long? = null,
    val meta: Map<String, String?> = emptyMap(),
)
