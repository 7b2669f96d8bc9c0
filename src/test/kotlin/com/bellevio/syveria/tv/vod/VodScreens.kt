package com.bellevio.syveria.tv.vod

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.tv.widget.navigation.NavigationMenuView

/** What the VOD tests do on screen: signed in at home, a left-menu choice, a click on a shown text. */
abstract class VodScreens : AppTest() {
    fun home(tag: String, destination: String) {
        launch()
        Host.until { this.destination in setOf("nav_login", "nav_home_fragment") }
        if (this.destination == "nav_login") signIn("alice", "alice123")
        check(reach("nav_home_fragment")) { "no home: ${this.destination}" }
        menu(tag)
        check(reach(destination)) { "not at $destination: ${this.destination}" }
    }

    /** Chooses a left-menu item as a click on it would. */
    fun menu(tag: String) {
        val menu = find(activity.window.decorView) { it is NavigationMenuView } as NavigationMenuView
        val i = menu.getNavigationItems().indexOfFirst { it.tag == tag }
        val list = menu.findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(i)
        Host.idle(100)
        list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    /** Clicks the shown text as a person would: on the nearest view that takes clicks. */
    fun click(text: String, shown: Boolean = true) {
        var v: View? = find(activity.window.decorView) { (it.isShown || !shown) && it is TextView && it.text.toString() == text }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        checkNotNull(v) { "nothing to click for $text in ${screenTexts()}" }.performClick()
        Host.idle(200)
    }

    fun find(v: View, test: (View) -> Boolean): View? = if (test(v)) v else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), test) } }
}
