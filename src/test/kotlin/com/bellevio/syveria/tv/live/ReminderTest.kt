package com.bellevio.syveria.tv.live

import android.app.AlarmManager
import androidx.core.view.isVisible
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.sdk.utils.getEndOfDay
import com.syveria.android.sdk.utils.isPast
import com.syveria.android.tv.utils.RemindersManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** A reminder set in the channel menu, fired by its alarm, then listed and removed. */
@Config(qualifiers = "w960dp-h540dp-land-television")
class ReminderTest : ScreenTest() {
    private val alarms get() = shadowOf(activity.getSystemService(AlarmManager::class.java))

    /** Back out of the player's overlays and the player. */
    private fun home() = assertTrue("at $destination", Host.until(10_000) {
        Host.press(activity, "BACK")
        reach("nav_home_fragment", 500)
    })

    @Test
    fun reminderOnAComingProgrammeFiresAndPlaysItsChannel() {
        play()
        Host.press(activity, "MENU")
        assertTrue(Host.until { player!!._binding!!.channelMenu.isVisible && "Remind me" in screenTexts() })
        Host.press(activity, "RIGHT")
        // The running programme takes no reminder; the next one does, at its start.
        Host.press(activity, "ENTER")
        assertNull(alarms.peekNextScheduledAlarm())
        Host.press(activity, "DOWN")
        Host.press(activity, "ENTER")
        val next = SharedManager.channelProgrammeGuide.first { it.channelId == 3L && it.startAt.time > System.currentTimeMillis() }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Reminder Set!"))
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(next.startAt.time, alarm.triggerAtTime)
        home()

        // At its time the system fires the alarm: the reminder asks, and Play opens the channel.
        alarm.operation!!.send()
        assertTrue(shows(next.title!!))
        click("Play")
        assertTrue("at $destination", reach("nav_channel_play") && playing(3))

        // The reminders screen lists it; removing it cancels the alarm.
        home()
        menu("reminders")
        assertTrue(reach("home_reminders") && shows(next.title!!))
        click(next.title!!)
        assertTrue(shows("Cancel this reminder?"))
        click("Yes")
        assertTrue(shows("You have no reminders."))
        assertFalse(shows(next.title!!))
        assertNull(alarms.peekNextScheduledAlarm())

        // A new reminder after a removal takes a free id, so it replaces none that is kept.
        val later = System.currentTimeMillis() + 3_600_000
        repeat(2) { RemindersManager.saveReminder(Reminder(RemindersManager.getReminderId("PROGRAM_REMINDER"), later)) }
        RemindersManager.deleteReminder(activity, RemindersManager.getReminders().first())
        RemindersManager.saveReminder(Reminder(RemindersManager.getReminderId("PROGRAM_REMINDER"), later))
        assertEquals(2, RemindersManager.getReminders().size)
        // A time still to come is not past, whatever day the guide's date helpers worked on last.
        Date(later).getEndOfDay()
        assertFalse(Date(later).isPast())
    }
}
