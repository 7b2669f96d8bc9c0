package com.bellevio.syveria.tv.support

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.R
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.fragment.ChannelPlayFragment
import com.syveria.android.tv.widget.navigation.NavigationMenuItem
import com.syveria.android.tv.widget.navigation.NavigationMenuView
import org.junit.Assert.assertTrue

/** What a person does on screen: the left menu, texts in any window (dialogs too), clicks. */
abstract class ScreenTest : AppTest() {
    /** Signed in afresh as [user], then on [tag]'s screen of the navigation menu. */
    fun signInTo(user: String, password: String, tag: String? = null, home: String? = "nav_home_fragment") {
        StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()
        launch()
        signIn(user, password)
        if (home != null) assertTrue("at $destination", reach(home))
        if (tag != null) menu(tag)
    }

    /** Signed in as alice (unless a stored token signs in), then on [tag]'s screen of the menu. */
    fun home(tag: String, destination: String) {
        launch()
        Host.until { this.destination in setOf("nav_login", "nav_home_fragment") }
        if (this.destination == "nav_login") signIn("alice", "alice123")
        check(reach("nav_home_fragment")) { "no home: ${this.destination}" }
        menu(tag)
        check(reach(destination)) { "not at $destination: ${this.destination}" }
    }

    fun menu(tag: String) {
        val menu = view<NavigationMenuView>(R.id.navigation_menu)
        val list = menu.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val index = (list.adapter as ListAdapter<NavigationMenuItem, *>).currentList.indexOfFirst { it.tag == tag }
        list.scrollToPosition(index)
        Host.idle(100)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    val player get() = fragment as? ChannelPlayFragment
    fun playing(channel: Long) = Host.until { player?.currentChannel?.id == channel }

    /** The stream the live player has handed to ExoPlayer. */
    fun stream() = (player?._binding?.videoView?.engine() as? ExoplayerModule)?.getExoPlayer()
        ?.currentMediaItem?.localConfiguration?.uri?.toString()

    private fun channelItems(view: View = activity.window.decorView): List<View> =
        if ((view.parent as? RecyclerView)?.adapter is ChannelListAdapter) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { channelItems(view.getChildAt(it)) } else emptyList()

    /** Signed in, then the first channel of the home screen's channel row (channel 3). */
    fun play() {
        signInTo("alice", "alice123")
        playFromHome()
    }

    /** From the home screen, the first channel of its channel row (channel 3). */
    fun playFromHome() {
        assertTrue(Host.until { channelItems().isNotEmpty() })
        Host.idle(500)
        channelItems().first().requestFocus()
        Host.press(activity, "ENTER")
        assertTrue("at $destination", reach("nav_channel_play") && playing(3))
        Host.idle(500)
    }

    fun find(v: View, test: (View) -> Boolean): View? = if (test(v)) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }

    fun find(text: String): View? {
        fun find(view: View): View? {
            if (!view.isShown) return null
            if (view is TextView && view.text.toString() == text) return view
            if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
            return null
        }
        return Host.windows().reversed().firstNotNullOfOrNull { find(it) }
    }

    /** Waits for the text [text] in any window, then clicks it (its nearest clickable ancestor) as a person would. */
    fun click(text: String) {
        check(Host.until { find(text) != null }) { "no \"$text\" on screen: ${screenTexts()}" }
        var target = find(text)!!
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        Host.idle(100)
    }

    fun shows(text: String) = Host.until { find(text) != null }

    /** [view] is in view as a person sees it: shown, with a height, its rect inside its window. */
    fun inView(view: View?): Boolean {
        if (view == null || !view.isShown || view.height == 0) return false
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        return at[0] >= 0 && at[1] >= 0 && at[0] + view.width <= view.rootView.width && at[1] + view.height <= view.rootView.height
    }

    /** Moves down the lists on screen, as the D-pad would, until [text] shows. */
    fun scrollTo(text: String): Boolean {
        if (find(text) != null) return true
        fun lists(view: View): List<RecyclerView> = if (view is RecyclerView) listOf(view)
            else if (view is ViewGroup && view.isShown) (0 until view.childCount).flatMap { lists(view.getChildAt(it)) } else emptyList()
        for (list in Host.windows().flatMap { lists(it) }) for (i in 0 until (list.adapter?.itemCount ?: 0)) {
            list.scrollToPosition(i)
            Host.idle(40)
            if (find(text) != null) return true
        }
        return false
    }

    /** Presses the D-pad [key] (six times at most) until [target] holds focus (itself or a view in it), as with the remote. */
    fun dpadTo(key: String, target: () -> View?): Boolean {
        repeat(6) { if (target()?.hasFocus() == true) return true; Host.press(activity, key); Host.idle(100) }
        return target()?.hasFocus() == true
    }
}
