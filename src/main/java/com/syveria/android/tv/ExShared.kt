/*
 * Helpers shared by the TV screens: checks on remote key events, Navigation shortcuts whose home
 * destination is picked from SharedManager flags, a coroutine wrapper that moves one step onto the
 * IO dispatcher, and list formatting.
 */
package com.syveria.android.tv

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Patterns
import android.view.KeyEvent
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.SharedManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val COMMON_IPTV = "IPTV"
/**
 * A null value counts as false, because the elvis binds tighter than the equality check.
 */
fun isTrue(it: Boolean?) = it ?: false == true
fun String.isValidUrl() =
    Patterns.WEB_URL.matcher(this).matches()

/**
 * Unlike the D-pad helpers below, this does not check the action, so both the press and the
 * release match.
 */
fun KeyEvent.keycodeBack() = keyCode == KeyEvent.KEYCODE_BACK
fun KeyEvent.keycodeLeftDpad() = keyCode == KeyEvent.KEYCODE_DPAD_LEFT && action == KeyEvent.ACTION_DOWN
fun KeyEvent.keycodeDpadDown() = keyCode == KeyEvent.KEYCODE_DPAD_DOWN && action == KeyEvent.ACTION_DOWN
fun KeyEvent.keycodeRightDpad() = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && action == KeyEvent.ACTION_DOWN
fun KeyEvent.keycodeUpDPad() = keyCode == KeyEvent.KEYCODE_DPAD_UP && action == KeyEvent.ACTION_DOWN

/**
 * Pops the back stack to the home root, and removes the root too when no landing page is
 * configured. Single top stops a duplicate when the destination is already on top.
 */
@SuppressLint("RestrictedApi")
fun NavController.navigationRoot(@IdRes id: Int, bundle: Bundle? = null) = navigate(id, bundle, NavOptions.Builder()
        .setLaunchSingleTop(true)
        .setPopUpTo(findHomeRootNavigation(), !SharedManager.local.hasLandingPage(), false)
        .build()
    )
/**
 * Pops back to and including the target itself, so an older copy of it and everything above it are
 * removed before it is shown again.
 */
fun Fragment.navigateToRoot(@IdRes id: Int) = findNavController().navigate(id, null,
    NavOptions.Builder()
        .setLaunchSingleTop(true)
        .setPopUpTo(id, true, false)
        .build())

/**
 * The flags are checked in the opposite order to navigationHome: with both set, this gives
 * nav_home_launcher while navigationHome gives nav_home_menu.
 */
@IdRes
fun findHomeRootNavigation() = when {
    SharedManager.properties.tvLandingPageMso -> R.id.nav_home_launcher
    SharedManager.local.uiHomeMenuScreen -> R.id.nav_home_menu
    else -> R.id.tv_navigation_root
}

@IdRes
fun navigationHome() = when {
    SharedManager.local.uiHomeMenuScreen -> R.id.nav_home_menu
    SharedManager.properties.tvLandingPageMso -> R.id.nav_home_launcher
    else -> R.id.nav_home_fragment
}

/**
 * preExecute and postExecute run on the scope's own dispatcher and only background moves to IO. If
 * background throws, postExecute is skipped.
 */
fun <R> CoroutineScope.executeAsyncTask(
    preExecute: () -> Unit,
    background: () -> R,
    postExecute: (R) -> Unit
): Job = launch {
    preExecute()
    val result = withContext(Dispatchers.IO) {
        background()
    }
    postExecute(result)
}

fun <T> List<T>.toCommaList() = joinToString(", ")
