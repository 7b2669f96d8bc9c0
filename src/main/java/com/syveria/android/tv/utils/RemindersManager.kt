/*
 * Schedules reminder alarms that fire a broadcast to AlarmReceiver and keeps the reminder list as
 * Gson JSON under StoreKey.REMINDERS. Each stored change reads the whole list, edits it and writes
 * it back. A reminder id doubles as its PendingIntent request code, so one id picks out both the
 * stored entry and its alarm. getReminderId gives out ids in a separate numeric band per type, and
 * resetReminders rebuilds alarms from the stored list.
 */
package com.syveria.android.tv.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.receivers.AlarmReceiver
import java.util.Calendar
import java.util.Date
import java.util.Locale

object RemindersManager {
    private const val REMINDER_NOTIFICATION_REQUEST_CODE = 123

    fun startReminder(
        context: Context?,
        reminderTime: Date,
        bundle: Bundle,
        reminderId: Int = REMINDER_NOTIFICATION_REQUEST_CODE
    ) {
        val alarmManager =
            context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context.applicationContext, AlarmReceiver::class.java)
        // Each value is read with getString, so the receiver gets string extras under the bundle's
        // own keys.
        for (key in bundle.keySet()) intent.putExtra(key, bundle.getString(key))
        intent.action = AlarmReceiver::class.java.name
        // The request code together with the receiver component and action identifies the alarm;
        // extras are not part of the match, and FLAG_UPDATE_CURRENT swaps in the new extras when
        // an intent with this id already exists.
        val pendingIntent = PendingIntent.getBroadcast(
            context.applicationContext, reminderId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val calendar = Calendar.getInstance(Locale.ENGLISH)
        calendar.time = reminderTime
        val calendarInfo = AlarmManager.AlarmClockInfo(calendar.timeInMillis, pendingIntent)
        // The same broadcast intent also serves as the alarm clock's show intent.
        alarmManager.setAlarmClock(calendarInfo, pendingIntent)
    }

    fun stopReminder(context: Context, reminderId: Int = REMINDER_NOTIFICATION_REQUEST_CODE) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The action has to match the one set in startReminder for the pending intent to be found
        alarmManager.cancel(
            PendingIntent.getBroadcast(
                context, reminderId,
                Intent(context, AlarmReceiver::class.java).setAction(AlarmReceiver::class.java.name),
                PendingIntent.FLAG_IMMUTABLE
            )
        )
    }

    /**
     * Ids fall in separate bands per type. With soccer reminders up to 10000002 stored, the next
     * soccer id is 10000003.
     */
    fun getReminderId(type: String): Int {
        // When no stored id falls in a band, counting starts from the band base, so the first
        // program reminder gets 20000001; any type other than the two named ones uses the 90000001
        // band.
        return if (type == "SOCCER_REMINDER") {
            (getReminders().filter { it.id in 10000001..19999999 }.maxOfOrNull { it.id } ?: 10000000) + 1
        } else if (type == "PROGRAM_REMINDER") {
            (getReminders().filter { it.id in 20000001..29999999 }.maxOfOrNull { it.id } ?: 20000000) + 1
        } else {
            (getReminders().filter { it.id in 90000001..99999999 }.maxOfOrNull { it.id } ?: 90000000) + 1
        }
    }

    fun saveReminder(reminder: Reminder) {
        var reminders = ArrayList<Reminder>()
        if (StoreKey.REMINDERS.asString().isNotEmpty())
            reminders = Gson().fromJson(
                StoreKey.REMINDERS.asString(),
                object : TypeToken<ArrayList<Reminder>>() {}.type
            )
        val remindersMutable = reminders.toMutableList()
        // An entry with the same id is replaced at its position; otherwise the reminder is
        // appended, so saving the same reminder again adds no second entry.
        if (reminders.any { it.id == reminder.id }) {
            val reminderIndex = reminders.indexOfFirst { it.id == reminder.id }
            remindersMutable[reminderIndex] = reminder
        } else {
            remindersMutable.add(reminder)
        }
        StoreKey.REMINDERS.putString(
            Gson().toJson(remindersMutable)
        )
    }

    fun getReminders(): List<Reminder> {
        // An empty stored value means nothing has been saved yet, and Gson is not called.
        return if (StoreKey.REMINDERS.asString().isNotEmpty())
            Gson().fromJson(
                StoreKey.REMINDERS.asString(),
                object : TypeToken<List<Reminder>>() {}.type
            )
        else emptyList()
    }

    fun hasReminder(type: String, id: String): Boolean {
        // Matches on the meta type and id rather than the numeric reminder id, so callers check by
        // what a reminder refers to.
        return getReminders().any { it.meta["type"] == type && it.meta["id"] == id }
    }

    fun deleteReminder(context: Context, reminder: Reminder) {
        stopReminder(context, reminder.id)
        val reminders = getReminders().filter { it.id != reminder.id }
        StoreKey.REMINDERS.putString(
            Gson().toJson(reminders)
        )
    }

    fun resetReminders(context: Context) {
        val sysDate = Date().time
        // Reminders whose time is not after now are left out, so they are dropped from storage
        // when the list is written back and are not rescheduled.
        val reminders = getReminders().filter { it.time > sysDate }
        for (reminder in reminders) {
            stopReminder(context, reminder.id)
            // Only ids in the program band map back to PROGRAM_REMINDER; every other id is
            // rescheduled as SOCCER_REMINDER.
            val type =
                if (reminder.id in 20000001..29999999)
                    "PROGRAM_REMINDER"
                else
                    "SOCCER_REMINDER"
            // The underscored keys pass the type and meta values to AlarmReceiver as strings, and
            // reusing reminder.id keeps the alarm tied to its stored entry.
            startReminder(
                context,
                Date(reminder.time),
                Bundle().apply {
                    putString("_type", type)
                    putString("_id", reminder.meta["id"])
                    putString("_channel_id", reminder.meta["channel_id"])
                    putString("_icon", reminder.meta["icon"])
                    putString("_title", reminder.meta["title"])
                    putString("_message", reminder.meta["message"])
                },
                reminder.id
            )
        }
        StoreKey.REMINDERS.putString(
            Gson().toJson(reminders)
        )
    }
}
