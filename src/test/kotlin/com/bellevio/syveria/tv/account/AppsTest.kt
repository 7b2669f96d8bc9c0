/*
 * Drives the applications screen under a landscape TV configuration. A fake launchable package is
 * registered with Robolectric's package manager, and the screen is opened directly by its
 * navigation id. The test then walks from the installed list into the store, a store entry and its
 * Download button. The download is checked twice: by the install intent the activity starts, and
 * by the single file left in the cache's app-updates folder, whose size must match the APK the
 * standIn server serves.
 */
package com.bellevio.syveria.tv.account

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Apps: the installed launchable apps, the stand-in's app store and a download.
 * Only the home menu's Apps tile leads here, and it stays locked without the operator's validation, so
 * the test opens the destination that tile opens.
 */
class AppsTest : ScreenTest() {
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun appsListInstalledAppsAndTheStoreDownloadsAnApp() {
        // Registered before the screen is opened, so the package manager already holds it when the
        // list is built.
        install("org.example.tool", "Example Tool")
        signInTo("alice", "alice123")
        activity.navigationController().navigate(R.id.nav_applications)
        assertTrue(shows("App Store") && shows("Example Tool"))

        click("App Store")
        assertTrue("at $destination", reach("nav_app_store"))
        // Waits until the tile's icon has loaded and the title is on screen. The icon is looked up
        // in the title's parent view, which is the tile.
        assertTrue("below its icon", Host.until { (find("Puzzle Time")?.parent as? View)?.findViewById<ImageView>(R.id.imageView)?.drawable != null } && inView(find("Puzzle Time")))
        click("Puzzle Time")
        assertTrue("at $destination", reach("nav_app_store_detail"))
        assertTrue(shows("Sliding puzzles.") && shows("2.0.1"))
        assertTrue("below the app's icon", Host.until { view<ImageView>(R.id.appIconImageView).drawable != null && inView(find("Download")) })
        click("Download")
        val shadow = shadowOf(activity)
        // The download finishes later, so this waits for the install intent. Peeking leaves the
        // intent queued for nextStartedActivity below.
        assertTrue(Host.until { shadow.peekNextStartedActivity() != null })
        val install = shadow.nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is handed over as a content URI under this provider authority.
        assertEquals("com.bellevio.syveria.tv.provider", install.data!!.authority)
        // single() fails if the folder is empty or holds more than one file.
        val apk = File(activity.cacheDir, "app-updates").listFiles()!!.single()
        assertEquals(URL(standIn.url + "downloads/org.example.puzzle.apk").readBytes().size.toLong(), apk.length())  // the whole APK (its zip stamps the time)
    }

    /** An app on the box with a TV launcher entry. */
    private fun install(name: String, label: String) {
        // Shadow of the application's package manager, where the fake package is registered.
        val pm = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = name
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = label }
        })
        val main = ComponentName(name, "$name.Main")
        pm.addActivityIfNotPresent(main)
        // A MAIN action with the LEANBACK_LAUNCHER category is the form a TV launcher entry takes.
        // Without this filter the package exists but has no launcher activity.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER) })
    }
}
