package com.bellevio.syveria.tv.live

import com.bellevio.syveria.tv.support.AppTest
import com.syveria.android.sdk.SharedManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The operator's SYNC pushes fetch its changed data again (CasPushTest covers the other messages). */
class SyncPushTest : AppTest() {
    /** The operator changes its data, then pushes [type] until the app shows the change (the broker keeps nothing for late subscribers). */
    private fun sync(type: String, section: String, id: Int?, set: String, changed: () -> Boolean) {
        assertTrue(standIn.control("/__stub/data", """{"section":"$section",${id?.let { "\"id\":$it," } ?: ""}"set":$set}""").isNotEmpty())
        assertTrue(type, publishUntil("""{"TYPE":"$type"}""", changed))
    }

    @Test
    fun syncPushesBringTheOperatorsChanges() {
        launch()
        signIn("alice", "alice123")
        assertTrue("at $destination", reach("nav_home_fragment"))
        assertEquals("1", SharedManager.omsConfiguration.appHomeChannelNumber)

        sync("SYNC_OMS", "oms_configuration", null, """{"app_home_channel_no":"4"}""") {
            SharedManager.omsConfiguration.appHomeChannelNumber == "4"
        }
        sync("SYNC_CHANNELS", "channels", 3, """{"channel_name":"Cinema Gold"}""") {
            SharedManager.channelAll().any { it.id == 3L && it.channelName == "Cinema Gold" }
        }
        sync("SYNC_CHANNEL_CATEGORIES", "categories", 2, """{"name":"Films"}""") {
            SharedManager.channelCategories.any { it.id == 2L && it.name == "Films" }
        }
        sync("SYNC_CHANNEL_GUIDE", "guide", null, """{"3":[["Premiere Night",60,"Film"]]}""") {
            SharedManager.channelProgrammeGuide.filter { it.channelId == 3L }.let { g -> g.isNotEmpty() && g.all { it.title == "Premiere Night" } }
        }
    }
}
