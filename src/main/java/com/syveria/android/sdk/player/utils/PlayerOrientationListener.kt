/*
 * Turns sensor rotation into the activity's requested orientation while system auto-rotate is on,
 * snapping angles near 0, 90, 180 and 270 and ignoring all others. Two lock flags, each setter
 * clearing the other, hold the screen in one family: a landscape lock skips the portrait angles 0
 * and 180, and a portrait lock skips 90 and 270. A lock is released the first time the device
 * reaches an angle of its own family. As an OrientationEventListener, it receives events only
 * after enable() is called.
 */
package com.syveria.android.sdk.player.utils

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
import android.provider.Settings
import android.view.OrientationEventListener
import androidx.fragment.app.FragmentActivity
import timber.log.Timber
import kotlin.math.abs

class PlayerOrientationListener(private val context: FragmentActivity?) : OrientationEventListener(context) {

    private var orientationLandscapeLocked: Boolean = false
    private var orientationPortraitLocked: Boolean = false

    companion object {
        private const val TAG = "Orientation"
    }

    init {
        if (canDetectOrientation()) {
            Timber.v("ORIENTATION : Can Detect")
        } else {
            Timber.v("ORIENTATION : Can't Detect")
        }
    }

    fun setOrientationLandscapeLocked(orientationLandscapeLocked: Boolean) {
        // Setting either lock clears the other, so at most one is set through these setters.
        this.orientationLandscapeLocked = orientationLandscapeLocked
        this.orientationPortraitLocked = false
    }

    fun setOrientationPortraitLocked(orientationPortraitLocked: Boolean) {
        this.orientationPortraitLocked = orientationPortraitLocked
        this.orientationLandscapeLocked = false
    }

    fun autoRotateOrientation(): Boolean {
        // Reads the system auto-rotate setting; a missing value defaults to 0 and counts as off.
        return Settings.System.getInt(context?.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
    }

    override fun onOrientationChanged(orientation: Int) {
        if (autoRotateOrientation()) {

            // Negative values, such as ORIENTATION_UNKNOWN when the device lies flat, change
            // nothing.
            if (orientation < 0) return

            val PROXIMITY_DEGREES = 10

            var degrees = orientation
            // Only values 0–9, 81–99, 171–189 and 261–279 are snapped: 95 becomes 90 and 263
            // becomes 270, while 45 stays 45, matches no branch below and leaves the orientation
            // as it was.
            if (abs(degrees) < PROXIMITY_DEGREES) {
                degrees = 0
            } else if (abs(degrees - 90) < PROXIMITY_DEGREES) {
                degrees = 90
            } else if (abs(degrees - 180) < PROXIMITY_DEGREES) {
                degrees = 180
            } else if (abs(degrees - 270) < PROXIMITY_DEGREES) {
                degrees = 270
            }

            when (degrees) {
                0 ->
                    if (orientationLandscapeLocked) {
                        Timber.tag(TAG).v("Landscape Locked!")
                    } else {
                        context?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                        // Reaching a portrait angle ends any portrait lock; a landscape lock held
                        // at this angle keeps the current orientation and only logs.
                        orientationPortraitLocked = false
                    }
                90 ->
                    if (orientationPortraitLocked) {
                        Timber.tag(TAG).v("Portrait Locked!")
                    } else {
                        context?.requestedOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                        // In the same way, a landscape angle ends any landscape lock; 90 maps to
                        // reverse landscape and 270 to landscape.
                        orientationLandscapeLocked = false
                    }
                180 ->
                    if (orientationLandscapeLocked) {
                        Timber.tag(TAG).v("Landscape Locked!")
                    } else {
                        context?.requestedOrientation = SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        orientationPortraitLocked = false
                    }
                270 ->
                    if (orientationPortraitLocked) {
                        Timber.tag(TAG).v("Portrait Locked!")
                    } else {
                        context?.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
                        orientationLandscapeLocked = false
                    }
            }
        }

    }
}
