/*
 * Renders a side navigation rail on TV as a FrameLayout that holds a RecyclerView of menu entries,
 * which toggles between a narrow, icon-only closed state and a wider open state with titles. The
 * hard-coded entries are filtered by the app design configuration. Selection is stored as a
 * mutable isSelected flag on the shared item objects and redrawn by full rebinds. Choosing an
 * entry by click or right-dpad marks it, closes the menu and notifies navigationItemListener. When
 * hot reload is enabled, an entry that stays dpad-selected in the open menu for 750 ms is reported
 * through onNavigationHotReload, unless a deselect or an explicit choice cancels the shared
 * dispatcher job first.
 */
package com.syveria.android.tv.widget.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R as TvR
import com.syveria.android.tv.databinding.NavigationMenuHolderBinding
import com.syveria.android.tv.databinding.NavigationMenuViewBinding
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.resources.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class NavigationMenuView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val binding = NavigationMenuViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Read once at construction, so a later change to this stored flag only takes effect in a new
     * view.
     */
    private var navigationHotReload: Boolean = StoreKey.UI_NAVIGATION_HOT_RELOAD.asBoolean()
    /**
     * Declaration order is the display order after filtering; tag is matched against the design
     * configuration and the default-selection property, and home starts selected.
     */
    private val navigationItems = listOf(
        NavigationMenuItem(
            TvR.id.nav_search,
            R.drawable.navigation_search,
            context.getString(R.string.home_search),
            "search",
        ),
        NavigationMenuItem(
            TvR.id.nav_home_fragment,
            R.drawable.navigation_home,
            context.getString(R.string.home_home),
            "home",
            isSelected = true
        ),
        NavigationMenuItem(
            TvR.id.home_channels,
            R.drawable.navigation_tv,
            context.getString(R.string.home_tv),
            "live",
        ),
        NavigationMenuItem(
            TvR.id.home_casts,
            R.drawable.users,
            context.getString(R.string.home_politicians),
            "politicians",
        ),
        NavigationMenuItem(
            TvR.id.home_movies,
            R.drawable.navigation_movie_2,
            context.getString(R.string.home_movies),
            "vod",
        ),
        NavigationMenuItem(
            TvR.id.home_catchup,
            R.drawable.catchup_icon,
            context.getString(R.string.home_catchup),
            "catchup",
        ),
        NavigationMenuItem(
            TvR.id.home_movie_dashboard,
            R.drawable.navigation_movie_2,
            context.getString(R.string.media_movies),
            "movies",
        ),
        NavigationMenuItem(
            TvR.id.home_series_dashboard,
            R.drawable.navigation_movie_2,
            context.getString(R.string.media_series),
            "web_series",
        ),
        NavigationMenuItem(
            TvR.id.home_tvseries_dashboard,
            R.drawable.navigation_movie_2,
            context.getString(R.string.media_tv_shows),
            "tv_series",
        ),
        NavigationMenuItem(
            TvR.id.home_category_channels,
            R.drawable.navigation_sports_soccer,
            "Sport",
            "sport-category",
            meta = mapOf("channel_category_id" to "2")
        ),
        NavigationMenuItem(
            TvR.id.nav_home_football,
            R.drawable.navigation_sports_soccer,
            context.getString(R.string.home_football),
            "football",
        ),
        NavigationMenuItem(
            TvR.id.nav_home_sports,
            R.drawable.navigation_sports,
            context.getString(R.string.home_sports),
            "sports",
        ),
        NavigationMenuItem(
            TvR.id.home_reminders,
            R.drawable.menu_reminder,
            context.getString(R.string.home_reminders),
            "reminders",
        ),
        NavigationMenuItem(
            TvR.id.nav_mobile_connect,
            R.drawable.menu_app,
            context.getString(R.string.home_mobile_app),
            "app_connect",
        ),
        NavigationMenuItem(
            TvR.id.home_accounts,
            R.drawable.navigation_account,
            context.getString(R.string.home_account),
            "account",
        ),
        NavigationMenuItem(
            TvR.id.nav_info_fragment,
            R.drawable.menu_info,
            context.getString(R.string.home_info),
            "info",
        ),
        NavigationMenuItem(
            TvR.id.home_settings_root,
            R.drawable.prefs_settings,
            context.getString(R.string.home_settings),
            "settings",
        ),
        NavigationMenuItem(
            TvR.id.home_settings_root_adult,
            R.drawable.ic_ban,
            "18+ PIN","18+",meta = mapOf("selection" to "18+")
        ),
        NavigationMenuItem(
            TvR.id.home_settings,
            R.drawable.ic_exit,
            context.getString(R.string.home_exit),
            "exit",
        ),
    )
val isMenuOpen: Boolean
    get() = menuOpen
/**
 * Returns the state the menu is in after the call: true when it was just opened.
 */
fun toggleMenu(): Boolean{
    return if(menuOpen){
        closeMenu(false)
        false
    }else{
        openMenu()
        true
    }
}
/**
 * Holders read this while binding, so open and close set it before calling notifyDataSetChanged.
 */
private var menuOpen: Boolean = false
private var adapter: NavigationMenuAdapter? = null
var navigationItemListener: NavigationItemListener? = null
    /**
     * Pending hot-reload job shared by every holder and by selectNavigationItem; cancelling it
     * stops a delayed redirect.
     */
    private var dispatcher: Job? = null

/**
 * Kotlin runs initializers in declaration order, so this block must stay after binding and
 * navigationItems, which initView uses.
 */
init {
    initView(context)
}

constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
    initView(context)
}

private fun initView(context: Context) {
    // Without an item animator, the full rebinds done on every open and close redraw immediately
    // without change animations.
    binding.recyclerView.itemAnimator = null
    adapter = NavigationMenuAdapter { menu ->
        selectNavigationItem(menu)
    }
    adapter?.submitList(getNavigationItems())
    binding.recyclerView.adapter = adapter
    // Starts collapsed; navigationItemListener is still null during construction, so this first
    // close notifies nobody.
    closeMenu(false)
}
private fun selectNavigationItem(menu: NavigationMenuItem) {
    // Cancels any pending hot-reload redirect so it cannot fire after an explicit choice.
    dispatcher?.cancel()
    dispatcher =  null
    // Selection is matched by title, so every entry sharing the chosen title becomes selected and
    // all others are cleared.
    getNavigationItems().forEach { it.isSelected = it.title == menu.title }
    closeMenu(false)
    navigationItemListener?.onNavigationItemClick(menu)
}
private fun clearSelection() {
    getNavigationItems().forEach { it.isSelected = false }
    // Falls back to "home" when the property is absent; if no visible entry has that tag, nothing
    // ends up selected.
    val value = (SharedManager.local.properties["navigation_menu_default"] as String?) ?: "home"
    getNavigationItems().firstOrNull{it.tag == value}?.isSelected = true
}
/**
 * Collapses the rail; with clearSelection true, the selection is reset to the configured default
 * before rebinding.
 */
fun closeMenu(clearSelection: Boolean = false) {
        binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        menuOpen = false
        binding.heroIcon.setImageResource(R.drawable.app_launch_icon)
        (binding.root.layoutParams as? FrameLayout.LayoutParams)?.apply {
                width =
                    resources.getDimension(R.dimen.navigation_menu_close_width).toInt()
                binding.root.layoutParams = this
            }
        binding.recyclerView.clearFocus()
    if(clearSelection) clearSelection()
        // isSelected is mutated in place rather than by submitting a new list, so a full rebind is
        // what redraws indicators, titles and focusability.
        adapter?.notifyDataSetChanged()
        navigationItemListener?.onNavigationClosed()
        // With focusability off, the closed rail cannot take dpad focus.
        isEnabled = false
        isFocusable = false
        isFocusableInTouchMode = false
    }
private fun openMenu() {
        binding.root.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.background_transparent
            )
        )
        menuOpen = true
        binding.heroIcon.setImageResource(R.drawable.app_launch_icon_full)
        Timber.v(binding.root.layoutParams.toString())
        (binding.root.layoutParams as? FrameLayout.LayoutParams)?.apply {
                width =
                    resources.getDimension(R.dimen.navigation_menu_expand_width).toInt()
                binding.root.layoutParams = this
            }
        // Finds the currently selected entry so the list opens positioned on it.
        val index = adapter?.currentList?.indexOfFirst { it.isSelected }
        if (index != null) binding.recyclerView.setSelectedPosition(index)
        adapter?.notifyDataSetChanged()
        // Posted so focus is requested on a later main-thread pass, after the width change and
        // rebind queued above.
        binding.recyclerView.post {
            binding.recyclerView.requestFocus()
        }
        isEnabled = false
        isFocusable = true
        isFocusableInTouchMode = true
        navigationItemListener?.onNavigationMenuOpen()
    }

/**
 * Inner class so holders can read menuOpen, share dispatcher and call selectNavigationItem on the
 * enclosing view.
 */
inner class NavigationMenuAdapter(
    private val itemClickListener: SharedCallback<NavigationMenuItem>,
) : ListAdapter<NavigationMenuItem, NavigationMenuAdapter.NavigationMenuHolder>(
    object : DiffUtil.ItemCallback<NavigationMenuItem>() {
        override fun areItemsTheSame(
            oldItem: NavigationMenuItem,
            newItem: NavigationMenuItem
        ): Boolean {
            // Entries are identified by title alone.
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(
            oldItem: NavigationMenuItem,
            newItem: NavigationMenuItem
        ): Boolean {
            // Because items are mutated in place, old and new may be the same objects, so this
            // comparison alone does not reliably detect selection changes.
            return oldItem.title == newItem.title &&
                    oldItem.isSelected == newItem.isSelected
        }
    }
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationMenuHolder {
        val binding =
            NavigationMenuHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NavigationMenuHolder(binding)
    }

    override fun onBindViewHolder(holder: NavigationMenuHolder, position: Int) {
        holder.bind(getItem(position))
        holder.itemView.setOnClickListener {
            // Reads the position at click time instead of capturing it at bind time; NO_POSITION
            // means the holder no longer maps to an item, so the click is ignored.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) {
                itemClickListener.onCallback(getItem(current))
            }
        }
    }

    inner class NavigationMenuHolder(private val binding: NavigationMenuHolderBinding) :
        RecyclerView.ViewHolder(binding.root), DpadViewHolder {
        var navigationMenuItem: NavigationMenuItem? = null
        /**
         * Fires when dpad selection lands on this holder; a job starts only while the menu is open
         * and hot reload is on.
         */
        override fun onViewHolderSelected() {
            super.onViewHolderSelected()
            if(menuOpen && navigationHotReload){
                // Hot reload: open the focused item once it has stayed selected for a short while
                dispatcher = binding.root.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    delay(750L)
                    Timber.v("Redirect : ${navigationMenuItem?.title}")
                    // After the delay, marks the entry matched by title as selected, the same rule
                    // selectNavigationItem uses, without closing the menu.
                    getNavigationItems().forEach { it.isSelected = it.title == navigationMenuItem?.title }
                    navigationMenuItem?.let { navigationItemListener?.onNavigationHotReload(it) }
                }
            }
        }
        /**
         * Moving selection away within 750 ms cancels the redirect, so only an entry that stays
         * selected triggers it.
         */
        override fun onViewHolderDeselected() {
            super.onViewHolderDeselected()
            dispatcher?.cancel()
            dispatcher = null
        }
        fun recycle() {
        }
        fun bind(item: NavigationMenuItem) {
            navigationMenuItem = item
            // Entries accept focus only while the menu is open, so dpad focus cannot enter the
            // collapsed rail.
            binding.root.isFocusable = menuOpen
            binding.root.isFocusableInTouchMode = menuOpen
            binding.menuTitle.text = item.title
            binding.menuIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    item.drawable
                )
            )
            // The indicator shows only on the selected entry while closed; when open, the titles
            // and dpad focus show position instead.
            binding.menuIndicator.visibility = if (item.isSelected && !menuOpen) View.VISIBLE else View.INVISIBLE
            binding.menuTitle.visibility = if (!menuOpen) View.GONE else View.VISIBLE
            // A right-dpad press chooses the entry and consumes the event; other keys return false
            // and pass through.
            binding.root.setOnKeyListener { _, _, event ->
                return@setOnKeyListener when (event.keycodeRightDpad()) {
                    true -> {
                        selectNavigationItem(item)
                        return@setOnKeyListener true
                    }
                    else -> false
                }
            }
        }
    }
}
    /**
     * Re-filters on every call, keeping declaration order and returning the same item objects, so
     * isSelected writes reach the items the adapter holds; tags missing from the configuration are
     * hidden, and an empty configuration gives an empty menu.
     */
    internal fun getNavigationItems(): List<NavigationMenuItem> {
        return navigationItems.filter { SharedManager.local.appDesignConfiguration.navigationItems.contains(it.tag) }
    }
}
