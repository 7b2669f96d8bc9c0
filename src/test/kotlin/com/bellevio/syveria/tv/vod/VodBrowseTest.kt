package com.bellevio.syveria.tv.vod

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import com.syveria.android.tv.widget.navigation.NavigationMenuView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Browsing VOD: home, genre and filter lists, dashboards, casts and search. */
class VodBrowseTest : ScreenTest() {

    @Test
    @Config(qualifiers = TV)
    fun homeShowsRowsAndAGenreListsItsFilms() {
        home("vod", "home_movies")
        assertTrue(screenTexts().toString(), Host.until { "Drama" in screenTexts() })
        // the tabs and the Top Ten row's first card are in view, and a row down the next row's cards
        assertTrue(Host.until { inView(find("Movies")) && inView(find("1")) })
        Host.press(activity, "DOWN")
        assertTrue(Host.until { inView(find("The Long Harbour")) })
        click("Movies")
        assertTrue(Host.until { inView(find("Paper Kites")) && inView(find("Country")) })
        assertFalse("Northern Lines" in screenTexts())
        click("Genres")
        assertTrue(Host.until { "Comedy" in screenTexts() })
        click("Drama")
        assertTrue(reach("nav_movie_list"))
        assertTrue(Host.until { "The Long Harbour" in screenTexts() })
        assertEquals(listOf("Drama", "The Long Harbour"), screenTexts().filter { it in setOf("Drama", "The Long Harbour", "Northern Lines", "Paper Kites") })
    }

    @Test
    @Config(qualifiers = TV)
    fun dashboardsShowTheirOwnType() {
        StoreKey.UI_ANIMATION.putBoolean(true) // focus animations on, as Settings turns them on
        home("movies", "home_movie_dashboard")
        assertTrue(Host.until { inView(find("The Long Harbour")) && "Northern Lines" !in screenTexts() })
        // the focused recommendation card grows
        assertTrue(Host.until { (Host.focusedWindow()?.findFocus()?.scaleX ?: 1f) > 1f })
        Host.press(activity, "BACK") // the menu opens on the item chosen
        Host.idle()
        val menu = view<NavigationMenuView>(R.id.navigation_menu)
        assertEquals("movies", menu.getNavigationItems()[menu.findViewById<DpadRecyclerView>(R.id.recyclerView).getSelectedPosition()].tag)
        menu("web_series")
        assertTrue(reach("home_series_dashboard"))
        assertTrue(Host.until { "Northern Lines" in screenTexts() && "The Long Harbour" !in screenTexts() })
    }

    @Test
    @Config(qualifiers = TV)
    fun castsByStateThenACastWithTitles() {
        home("politicians", "home_casts")
        assertTrue(Host.until { "California" in screenTexts() && "Nora Vale" in screenTexts() })
        click("Nora Vale")
        assertTrue(reach("nav_cast_detail"))
        // the header, then the cast's two titles (The Long Harbour, Northern Lines)
        assertTrue(Host.until { view<RecyclerView>(com.syveria.android.tv.R.id.recyclerView).adapter?.itemCount == 3 })
    }

    @Test
    @Config(qualifiers = TV)
    fun emptyQueryShowsNothingAndTypedLettersFind() {
        home("search", "nav_search")
        Host.until { "N" in screenTexts() }
        assertEquals(0, view<RecyclerView>(com.syveria.android.tv.R.id.listRecyclerView).adapter?.itemCount ?: 0)
        "NOR".forEach { click(it.toString()) }
        assertTrue(screenTexts().toString(), Host.until { "Nora Vale" in screenTexts() && "Northern Lines" in screenTexts() })
        // the keyboard keeps its room beside the results; RIGHT from a row's last key moves into them
        assertTrue(inView(find("T")))
        find("F")!!.requestFocus()
        Host.press(activity, "RIGHT")
        assertTrue(view<View>(com.syveria.android.tv.R.id.listRecyclerView).hasFocus() && inView(focus))
        // back from a result, letters typed keep the focus on the keyboard as their results come
        click("Northern Lines")
        assertTrue(reach("nav_movie_detail"))
        Host.press(activity, "BACK")
        assertTrue(reach("nav_search"))
        val keyboard = view<View>(com.syveria.android.tv.R.id.search_keyboard_view)
        for (letter in "TH") {
            find(letter.toString())!!.requestFocus()
            Host.press(activity, "ENTER")
            Host.idle(1500)
            assertTrue(keyboard.hasFocus())
        }
        assertTrue("Northern Lines" in screenTexts())
    }

    private companion object {
        /** A TV screen, where a cast's titles and search results fit beside the header and keyboard. */
        const val TV = "w960dp-h540dp-land-television"
    }
}
