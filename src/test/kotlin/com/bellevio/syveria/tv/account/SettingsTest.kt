package com.bellevio.syveria.tv.account

import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppProperties
import com.syveria.android.sdk.utils.StoreKey
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Settings (issue 16, jobs.md §B.23): each choice is stored and read back where the app uses it. */
class SettingsTest : ScreenTest() {
    @Test
    fun choicesAreStoredAndTheLanguageChangesTheAppLocale() {
        // the build's switches for the optional rows
        SharedManager.properties = AppProperties(settingAdultEnabled = true, settingsAnimationEnabled = true, settingsSafePaddingEnabled = true)
        signInTo("alice", "alice123", "settings")
        assertTrue("at $destination", reach("home_settings_root"))

        choose("Location", "Brazil")
        assertEquals("br", StoreKey.PREFS_LOCATION_COUNTRY.asString())
        choose("Channel switching", "Left / Right")
        assertFalse(StoreKey.UI_CHANNEL_CHANGE_UP_DOWN.asBoolean())
        choose("Aspect ratio", "Zoom")
        assertEquals("zoom", StoreKey.VIDEO_ASPECT_RATIO.asString())

        toggle("Animations")
        assertTrue(StoreKey.UI_ANIMATION.asBoolean() && SharedManager.cache.animationEnable)
        toggle("Box Safe Padding")
        assertTrue(StoreKey.PREFS_SAFE_PADDING.asBoolean())

        // adult content only behind the PIN (created here, as none is stored yet)
        toggle("Adult content")
        assertTrue(shows("Create PIN"))
        assertFalse(StoreKey.PREFS_ADULT_CONTENT.asBoolean())
        "12341234".forEach { click(it.toString()) }
        assertTrue(Host.until { StoreKey.PREFS_ADULT_CONTENT.asBoolean() && SharedManager.cache.adult })

        choose("Language", "Español")
        assertEquals("es", StoreKey.PREFS_LANGUAGE_LOCALE.asString())
        assertTrue(Host.until { Locale.getDefault().language == "es" })
        assertEquals("es", activity.application.resources.configuration.locales[0].language)
    }

    private fun toggle(row: String) {
        assertTrue(row, scrollTo(row))
        click(row)
    }

    private fun choose(row: String, option: String) {
        toggle(row)
        click(option)
    }
}
