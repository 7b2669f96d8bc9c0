package com.bellevio.syveria.tv.vod

import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.bellevio.syveria.tv.support.StandIn
import com.google.gson.JsonParser
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.syveria.android.tv.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/** Paging: a genre with more films than one page loads the next page as the selection nears the end. */
class VodPagingTest : ScreenTest() {

    @Test
    fun genreListLoadsTheNextPageNearItsEnd() {
        home("vod", "home_movies")
        assertTrue(Host.until { "Movies" in screenTexts() })
        click("Movies")
        assertTrue(Host.until { "Genres" in screenTexts() })
        click("Genres")
        assertTrue(Host.until { "Western" in screenTexts() })
        click("Western")
        assertTrue(reach("nav_movie_list"))
        val list = view<DpadRecyclerView>(R.id.recyclerView)
        assertTrue(Host.until { list.adapter?.itemCount == 35 })
        list.setSelectedPosition(14) // 35 items, 14 from the end: no more yet
        Host.idle(1000)
        assertEquals(35, list.adapter?.itemCount)
        list.setSelectedPosition(28) // within 14 of the end: the next page
        assertTrue(Host.until { list.adapter?.itemCount == 40 })
        list.setSelectedPosition(39) // the third page is empty: the list stays
        Host.idle(1000)
        assertEquals(40, list.adapter?.itemCount)
    }

    companion object {
        /** The sample data plus a genre of 40 films: more than one page of 35. */
        @BeforeClass
        @JvmStatic
        fun moreFilms() {
            standIn.close()
            val base = File(System.getProperty("project.basedir") ?: ".")
            val data = JsonParser.parseString(File(base, "stubs/backend/sample.json").readText()).asJsonObject
            data.getAsJsonArray("genres").add(JsonParser.parseString("""{"id": 9, "name": "Western"}"""))
            for (i in 1..40) data.getAsJsonArray("media").add(JsonParser.parseString(
                """{"id": ${900 + i}, "type": 1, "title": "Western $i", "year": "2020", "language": "en", "country": "US", "genres": [9], "video": ${9000 + i}}"""))
            val file = File.createTempFile("vod-paging", ".json").apply { deleteOnExit(); writeText(data.toString()) }
            standIn = StandIn(file.path)
        }
    }
}
