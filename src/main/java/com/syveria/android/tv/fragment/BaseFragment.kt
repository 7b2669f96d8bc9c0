/*
 * Serves as the shared base for TV fragments hosted by HomeActivity. On resume it shows or hides
 * the activity's navigation bar according to hasNavigationBar and registers itself for remote key
 * events. On pause it unregisters, so a fragment gets keys only while resumed. Helpers reach the
 * activity through a HomeActivity cast and do nothing when the host is another type. It also
 * provides backdrop image loading and fading, an option dialog wrapper, applying the stored
 * locale, and channel playback that loads a deep link, behind a lock dialog when needed, or
 * navigates to the in-app player.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.locale.Locales
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.listeners.RemoteKeyListener
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import timber.log.Timber

abstract class BaseFragment : Fragment(), MenuFocusOutListener, RemoteKeyListener {
    /**
     * Read on every onResume, so a subclass's answer is applied again each time it returns to the
     * foreground.
     */
    abstract fun hasNavigationBar(): Boolean
    fun postNotification(message: String) {}
    fun onViewRendered() {}
    fun onCasMessageReceived() {}
    open fun onCasAdModelReceived() {}
    fun fragmentFocusExit() {}
    open fun fragmentFocusRedirect() {}
    open fun ecoModeEnter() {}
    open fun ecoModeExit() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        val canShowNavigationBar: Boolean = this.hasNavigationBar()
        if (canShowNavigationBar) {
            (this.activity as? HomeActivity)?.showNavigationBar()
        } else {
            (this.activity as? HomeActivity)?.hideNavigationBar()
        }

        (activity as? HomeActivity)?.addRemoteKeyListener(this)
    }

    /**
     * Pairs with the add in onResume; without it the activity would keep sending key events to a
     * paused fragment.
     */
    override fun onPause() {
        super.onPause()

        (activity as? HomeActivity)?.removeRemoteKeyListener(this)
    }

    /**
     * When focus leaves this fragment's content toward the menu, the host's navigation bar is
     * opened.
     */
    override fun onFocusOutListener() {
        this.openNavigationBar()
    }

    override fun fragmentFocusEnter() {}
    /**
     * Returns true for every key code; subclasses override it to handle keys themselves.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = true

    fun parentActivity(): HomeActivity? {
        return this.activity as? HomeActivity
    }

    fun openNavigationBar() {
        this.parentActivity()?.openNavigationBar()
    }

    /**
     * A null url clears the bitmap and makes the view INVISIBLE, which keeps its layout space.
     * Otherwise Glide loads the videoStorageUrl form of the url and the view is shown.
     */
    fun ImageView.backdropImageView(url: String?) {
        Timber.v(url?.videoStorageUrl())

        if (url == null) {
            setImageBitmap(null)
            visibility = View.INVISIBLE
        } else {
            Glide.with(this).load(url.videoStorageUrl()).into(this)
            visibility = View.VISIBLE
        }
    }

    /**
     * Acts only on views that are already VISIBLE. Hiding fades alpha to 0 over 500 ms, and
     * showing fades it up to 0.5 rather than full opacity. Showing is skipped whenever alpha is
     * above 0, so a view that is partly faded is not animated again.
     */
    fun ImageView.toggleBackdropImageView(hide: Boolean) {
        if (this.visibility != View.VISIBLE) {
            return
        }

        if (hide) {
            if (alpha == 0f) {
                return
            }

            animate().setDuration(500).alpha(0.0f).start()
        } else {
            if (alpha > 0f) {
                return
            }

            animate().setDuration(500).alpha(0.5f).start()
        }
    }

    @Suppress("KotlinConstantConditions")
    fun showDialog(title: String, message: String, items: List<OptionListItem>, callback: SharedCallback<Int>) {
        // OptionDialogFragment reads the type, title, message and options keys from its arguments,
        // and this helper always requests the CONFIRM type.
        val dialog = OptionDialogFragment()
        val bundle = Bundle()
        bundle.putSerializable("type", OptionDialogType.CONFIRM)
        bundle.putString("title", title)
        bundle.putString("message", message)
        bundle.putParcelableArrayList("options", ArrayList(items))
        dialog.arguments = bundle

        dialog.selectionListener = callback
        // This is the listener the dialog keeps: it dismisses the dialog first, then passes the
        // selected index to the caller's callback.
        dialog.selectionListener = SharedCallback { index ->
            dialog.dismiss()

            callback.onCallback(index)
        }

        // Shown through childFragmentManager, so the dialog belongs to this fragment rather than
        // to the activity.
        dialog.show(childFragmentManager, "OptionDialog")
    }

    fun updateAppLocale() {
        (activity as? HomeActivity)?.let { activity ->
            val locale = StoreKey.PREFS_LANGUAGE_LOCALE.asString()
            // The stored language code is matched against each Locales entry's language; a value
            // that matches none leaves the activity's locale unchanged.
            when (locale) {
                Locales.bangla.language -> activity.updateLocale(Locales.bangla)
                Locales.bahamas.language -> activity.updateLocale(Locales.bahamas)
                Locales.english.language -> activity.updateLocale(Locales.english)
                Locales.spanish.language -> activity.updateLocale(Locales.spanish)
                Locales.hindi.language -> activity.updateLocale(Locales.hindi)
                Locales.portuguese.language -> activity.updateLocale(Locales.portuguese)
                Locales.telugu.language -> activity.updateLocale(Locales.telugu)
            }
        }
    }

    /**
     * A channel with a deeplink URL is opened through the application. If its contentRating is
     * restricted for the current profile (a null rating counts as 0) or it is adult, LockFragment
     * is shown first and the link loads only from its callback. A channel without a deeplink
     * navigates to nav_channel_play, adding channel_id as a string to the caller's bundle.
     */
    fun openChannelPlay(channel: EpgChannel, bundle: Bundle = Bundle()) {
        channel.deeplinkUrl()?.let { deepLinkUrl ->
            if (SharedManager.authProfileRestricted(channel.contentRating ?: 0) ||
                channel.adult == true) {

                val dialog = LockFragment()
                dialog.callbackListener {
                    dialog.dismiss()
                    context?.tvApplication()?.loadDeeplinkUrl(deepLinkUrl)
                }
                dialog.show(childFragmentManager, "LockFragment")

            } else {
                context?.tvApplication()?.loadDeeplinkUrl(deepLinkUrl)
            }

        } ?: run {
            bundle.putString("channel_id", channel.id.toString())
            findNavController().navigate(R.id.nav_channel_play, bundle)
        }
    }

    fun isFingerLocked(): Boolean {
        // Returns false when the host is not a HomeActivity.
        return this.parentActivity()?.isFingerLocked() ?: false
    }
}
