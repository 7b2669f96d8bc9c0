package com.bellevio.syveria.tv.live

import android.app.Application
import android.provider.Settings
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Reporting a problem with the playing channel. */
@Config(qualifiers = "w960dp-h540dp-land-television")
class ChannelReportTest : ScreenTest() {
    @Test
    fun reportsTheChosenProblemsForThePlayingChannel() {
        // Animations off: Robolectric runs its clock ahead while the Submit button's spinner turns.
        Settings.Global.putFloat(ApplicationProvider.getApplicationContext<Application>().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        play()
        click("Report")
        assertTrue("Submit below the QR", Host.until { find("Submit")?.rootView?.findViewById<ImageView>(R.id.imageView)?.drawable != null } && inView(find("Submit")))
        click("No picture")
        click("Wrong guide")
        click("Submit")
        // The stand-in names the channel and the problems it was sent.
        assertTrue(screenTexts().toString(), Host.until { "Thank you. Reported on Cinema Classic: No picture, Wrong guide." in screenTexts() })
    }
}
