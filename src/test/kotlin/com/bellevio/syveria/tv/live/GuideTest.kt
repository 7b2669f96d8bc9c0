package com.bellevio.syveria.tv.live

import android.text.format.DateFormat
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.bellevio.syveria.tv.support.TvScreen
import com.syveria.android.sdk.SharedManager
import com.syveria.android.tv.widget.ProgramGridCell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The programme guide from the player's Guide button. */
@Config(qualifiers = "w960dp-h540dp-land-television", shadows = [TvScreen::class])
class GuideTest : ScreenTest() {
    private fun focused() = activity.window.decorView.findFocus()?.parent?.parent

    private fun cells(channel: Long) = player!!.channelGuideView!!.findViewById<ViewGroup>(R.id.programRows).let { rows ->
        (0 until rows.childCount).mapNotNull { rows.getChildAt(it) as? ViewGroup }
            .map { row -> (0 until row.childCount).mapNotNull { row.getChildAt(it) as? ProgramGridCell } }
            .first { it.firstOrNull()?.program?.channelId == channel }
    }

    @Test
    fun laysOutChannelsByTimeAndPlaysTheChosenChannel() {
        play()
        click("Guide")
        val guide = player!!.channelGuideView!!
        assertTrue(Host.until { guide.isVisible && guide.findViewById<ViewGroup>(R.id.programRows).childCount == 5 })

        // The window starts on the half hour at or before now and spans nine hours.
        val label = (guide.findViewById<ViewGroup>(R.id.timeline).getChildAt(0) as TextView).text.toString()
        val start = listOf(0L, 5_000L).map { (System.currentTimeMillis() - it) / 1_800_000 * 1_800_000 }
            .first { DateFormat.getTimeFormat(activity).format(it) == label }
        val row = cells(3)
        val perMinute = row.sumOf { it.layoutParams.width } / (9 * 60)
        // Channel 3's programmes that end after the start follow in order: the one running at the
        // start is drawn from there and marked with its start time; filler runs on to the end.
        val expected = SharedManager.channelProgrammeGuide.filter { it.channelId == 3L && it.stopAt.time > start }
        assertEquals(expected.map { it.title }, row.dropLast(1).map { it.program!!.title })
        assertEquals((expected[0].stopAt.time - start) / 60_000 * perMinute, row[0].layoutParams.width.toLong())
        val marked = expected[0].startAt.time + 60_000 < start
        assertEquals(if (marked) "↰ ${expected[0].title}" else expected[0].title,
            row[0].findViewById<TextView>(R.id.programTitle).text.toString())
        assertEquals("No programme information", row.last().program!!.title)
        assertEquals(expected.last().stopAt.time, row.last().program!!.startAt.time)

        // Focus starts on the playing channel; a programme of another channel plays that channel,
        // and then choosing it again, the playing one, closes the guide.
        assertEquals(row[0], focused())
        // DOWN lands on the nearest cell below, which depends on the hour; LEFT walks back to the one on air.
        Host.press(activity, "DOWN")
        assertTrue(focused() in cells(4))
        repeat(cells(4).size) { if (focused() != cells(4)[0]) Host.press(activity, "LEFT") }
        assertEquals(cells(4)[0], focused())
        assertEquals("Arena Sports", guide.findViewById<TextView>(R.id.textChannelName).text.toString())
        Host.press(activity, "ENTER")
        assertTrue(playing(4) && guide.isVisible)
        Host.press(activity, "ENTER")
        assertTrue(Host.until { !guide.isVisible })
    }
}
