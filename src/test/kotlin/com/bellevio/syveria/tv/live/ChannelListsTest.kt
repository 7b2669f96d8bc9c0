package com.bellevio.syveria.tv.live

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.bellevio.syveria.tv.support.StandIn
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.fragment.ChannelCollectionFragment
import com.syveria.android.tv.fragment.ChannelPlayFragment
import com.syveria.android.tv.fragment.HomeChannelFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The channel lists of the left menu: "live" (all channels, then one row per category,
 * a row longer than ten ending in "more", which opens the grid of all channels), "sport-category"
 * (the channels of one category) and the home favourites row. A click plays the channel.
 */
@Config(qualifiers = "w960dp-h540dp-land-television")
class ChannelListsTest : ScreenTest() {
    private fun rows(): List<RecyclerView> {
        val found = mutableListOf<RecyclerView>()
        fun walk(v: View) {
            if (v is RecyclerView && v.isShown && v.adapter is ChannelListAdapter) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return found
    }

    private fun clickChannel(row: RecyclerView, position: Int) {
        row.scrollToPosition(position)
        Host.idle(200)
        row.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun plays(id: Long) = reach("nav_channel_play") && Host.until { (fragment as? ChannelPlayFragment)?.currentChannel?.id == id }

    /** BACK, again while the player's overlays close first. */
    private fun back(to: String) {
        repeat(3) { if (destination != to) { Host.press(activity, "BACK"); Host.idle(300) } }
        assertTrue("at $destination", reach(to))
        Host.idle(500)
    }

    @Test
    fun listsOfAllChannelsOfACategoryAndOfFavouritesPlayTheClickedChannel() {
        signInTo("alice", "alice123", "live")
        assertTrue("at $destination", reach("home_channels"))
        // The home ad banner is up, and a whole row still shows below it.
        assertTrue(screenTexts().toString(), Host.until { "General" in screenTexts() && "News" in screenTexts() })
        val screen = (fragment as HomeChannelFragment).binding!!
        assertTrue(screen.adBannerView.isVisible && rows().isNotEmpty() && screen.recyclerView.height >= (rows().first().parent as View).height)

        // General: the first ten channels by number, then "more" opens the grid of all eleven
        // (the adult channel 18 stays hidden).
        val general = rows().first()
        assertEquals(11, general.adapter!!.itemCount)
        clickChannel(general, 10)
        assertTrue("at $destination", reach("channel_collection_fragment") && Host.until { fragment is ChannelCollectionFragment })
        val grid = (fragment as ChannelCollectionFragment).binding!!.recyclerView
        assertEquals(11, grid.adapter!!.itemCount)
        clickChannel(grid, 10)
        assertTrue("the grid's last channel", plays(12))
        back("channel_collection_fragment")
        back("home_channels")

        // "sport-category" lists the channels of category 2 by number: 2, 3 and 5.
        menu("sport-category")
        assertTrue("at $destination", reach("home_category_channels"))
        assertTrue(screenTexts().toString(), Host.until { "Entertainment" in screenTexts() && rows().isNotEmpty() })
        assertEquals(3, rows().first().adapter!!.itemCount)
        clickChannel(rows().first(), 2)
        assertTrue("the category's third channel", plays(5))

        // Marked a favourite in the player, it makes the home favourites row, which plays it.
        Host.idle(500)
        click("Favorite")
        back("home_category_channels")
        menu("home")
        assertTrue("at $destination", reach("nav_home_fragment"))
        assertTrue(screenTexts().toString(), Host.until { "Favorite channels" in screenTexts() })
        val favourites = rows().first()
        assertEquals(1, favourites.adapter!!.itemCount)
        clickChannel(favourites, 0)
        assertTrue("the favourite", plays(5))
    }

    companion object {
        /** The sample data with six more channels (7 to 12 in News), so the all-channels row holds more than ten. */
        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            val data = JsonParser.parseString(File(System.getProperty("project.basedir") ?: ".", "stubs/backend/sample.json").readText()).asJsonObject
            val channels = data.getAsJsonArray("channels")
            val first = channels[0].asJsonObject
            for (id in 7..12) channels.add(first.deepCopy().apply {
                addProperty("id", id); addProperty("channel_number", id); addProperty("channel_name", "Extra $id")
                remove("recommendation")
            })
            val file = File.createTempFile("channels", ".json").apply { deleteOnExit(); writeText(data.toString()) }
            AppTest.standIn = StandIn(file.absolutePath)
        }
    }
}
