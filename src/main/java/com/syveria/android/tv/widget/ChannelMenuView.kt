/*
 * Drives a TV side menu with three D-pad lists: channel categories, the channels in the chosen
 * category, and the upcoming programmes of the focused channel. showChannelMenu does the full
 * setup on its first call and only refreshes and refocuses the channel list on later calls.
 * Choosing a category or focusing a channel starts a delayed coroutine kept in channelQueue, which
 * loads the next list. Left and right key intercepts move focus between the lists and set
 * isSelected flags, so the column being left stays highlighted. Clicking a programme that has not
 * started yet schedules a reminder through RemindersManager and saves it.
 */
package com.syveria.android.tv.widget

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.isPast
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.MenuCategoryAdapter
import com.syveria.android.tv.adapter.MenuChannelListAdapter
import com.syveria.android.tv.adapter.MenuProgrammeGuideAdapter
import com.bellevio.syveria.tv.databinding.ChannelMenuViewBinding
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.android.tv.listeners.MenuListener
import com.syveria.android.tv.utils.RemindersManager

import java.util.Date

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

import www.sanju.motiontoast.MotionToast
import www.sanju.motiontoast.MotionToastStyle

class ChannelMenuView : FrameLayout {

    private val binding: ChannelMenuViewBinding

    /**
     * Category selection and channel focus share this one job, so starting either cancels a
     * pending load of the other kind. This debounces fast scrolling.
     */
    private var channelQueue: Job? = null

    var channelMenuItemSelector: ChannelMenuItemSelector? = null

    /**
     * Debounce delay before a category's channels or a channel's guide is loaded.
     */
    private val delayMilliSeconds: Long = 250

    private var menuCategoryAdapter: MenuCategoryAdapter? = null

    private var channelAdapter: MenuChannelListAdapter? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated layout becomes the children of this FrameLayout.
        binding = ChannelMenuViewBinding.inflate(inflater, this, true)

        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        initView(context, attrs)
    }

    /**
     * Set by showChannelMenu and read by the next loadChannels call, which then clears it. Only
     * the first channel load after opening jumps to this channel.
     */
    private var autoSelectChannelId: Long? = null

    /**
     * A null category adapter marks the first call, which builds the lists and listeners. Later
     * calls only reuse the existing adapters.
     */
    fun showChannelMenu(channel: EpgChannel, navigationCategory: EpgChannelCategory) {
        this.autoSelectChannelId = channel.id
        if (binding.categoryRecyclerView.adapter == null) {
            binding.categoryRecyclerView.itemAnimator = null
            binding.channelRecyclerView.itemAnimator = null
            binding.guideRecyclerView.itemAnimator = null

            binding.categoryRecyclerView.setSmoothFocusChangesEnabled(false)
            binding.channelRecyclerView.setSmoothFocusChangesEnabled(false)
            binding.guideRecyclerView.setSmoothFocusChangesEnabled(false)

            binding.categoryRecyclerView.setFocusOutSideAllowed(false, false)
            binding.channelRecyclerView.setFocusOutSideAllowed(false, false)
            binding.guideRecyclerView.setFocusOutSideAllowed(false, false)

            // A speed factor above 1 makes D-pad smooth scrolling catch up faster on long lists.
            binding.categoryRecyclerView.setSmoothScrollSpeedFactor(5.0f)
            binding.categoryRecyclerView.setItemPrefetchEnabled(true)

            binding.channelRecyclerView.setSmoothScrollSpeedFactor(5.0f)

            // Built-in categories come before the ones that have visible channels
            val categories = mutableListOf(
                EpgChannelCategory(id = 1000000001, name = "All", drawable = R.drawable.category_all).apply {
                    localGenre = "ALL"
                    isSelected = navigationCategory.localGenre == "ALL"
                },
                EpgChannelCategory(id = 1000000002, name = "History", drawable = R.drawable.category_history).apply {
                    localGenre = "History"
                    isSelected = navigationCategory.localGenre == "History"
                },
                EpgChannelCategory(id = 1000000003, name = "Favorites", drawable = R.drawable.category_favorites).apply {
                    localGenre = "Favorites"
                    isSelected = navigationCategory.localGenre == "Favorites"
                }
            )


            // A server category is listed only if at least one channel carries its id and
            // isVisible is exactly true. A null isVisible counts as hidden.
            SharedManager.channelCategories.forEach { category ->
                if (SharedManager.safeChannels().any { channel1 -> channel1.categories.contains(category.id) }) {
                    if (category.isVisible == true) {
                        category.isSelected = category.id == channel.firstCategory() && navigationCategory.localGenre == null
                        categories.add(category)
                    }
                }
            }
            binding.categoryRecyclerView.setInitialPrefetchItemCount(categories.size)

            menuCategoryAdapter = MenuCategoryAdapter().also { adapter ->
                adapter.submitList(categories)
                binding.categoryRecyclerView.adapter = adapter
            }

            // No entry is selected when the navigation genre matches none of the built-ins and the
            // channel's first category was filtered out. In that case the list gets focus at its
            // default position.
            val menuCategoryPosition = categories.indexOfFirst { menuCategory -> menuCategory.isSelected }.takeIf { it > -1 }
            if (menuCategoryPosition != null) {
                binding.categoryRecyclerView.scrollToPosition(menuCategoryPosition)
                // The selection is posted so it runs after the layout pass that follows
                // scrollToPosition.
                binding.categoryRecyclerView.post {
                    binding.categoryRecyclerView.setSelectedPosition(menuCategoryPosition)
                }
            } else {
                binding.categoryRecyclerView.requestFocus()
            }

            binding.categoryRecyclerView.addOnViewHolderSelectedListener(object :
                OnViewHolderSelectedListener {
                override fun onViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                    channelQueue?.cancel()
                    // If the view has no lifecycle owner, findViewTreeLifecycleOwner returns null
                    // and no channels are loaded.
                    channelQueue = this@ChannelMenuView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        delay(delayMilliSeconds)
                        // position indexes into the categories list captured here, which is the
                        // same list given to the adapter.
                        Timber.v("Category Selection: $position with Id = ${categories[position].id}")
                        loadChannels(categories[position])
                    }
                }

            })

            // Right consumes the key even when nothing is selected. It moves the highlight from
            // the old category to the current one so the category stays marked while focus is on
            // the channels.
            binding.categoryRecyclerView.setOnKeyInterceptListener { keyEvent ->
                if (keyEvent.keycodeRightDpad()) {
                    categories.indexOfFirst { it.isSelected }.takeIf { it > -1 }?.let { prevPos ->
                        categories[prevPos].isSelected = false
                        menuCategoryAdapter?.notifyItemChanged(prevPos, null)
                    }
                    binding.categoryRecyclerView.selectedPosition.takeIf { it > -1 }?.let { currentPos ->
                        categories[currentPos].isSelected = true
                        menuCategoryAdapter?.notifyItemChanged(currentPos, null)
                        binding.channelRecyclerView.requestFocus()
                    }
                    true
                } else {
                    false
                }
            }

            // Left clears the category highlight and returns focus to the categories. Calling the
            // guide loader with null hides the guide unless some programme has a null channel id.
            binding.channelRecyclerView.setOnKeyInterceptListener { keyEvent ->
                if (keyEvent.keycodeLeftDpad()) {
                    binding.categoryRecyclerView.selectedPosition.takeIf { it > -1 }?.let { currentPos ->
                        categories[currentPos].isSelected = false
                        menuCategoryAdapter?.notifyItemChanged(currentPos, null)
                        binding.categoryRecyclerView.requestFocus()
                        loadChannelProgrammeGuide(null)
                    }
                    true
                } else if (keyEvent.keycodeRightDpad() && binding.guideRecyclerView.visibility == VISIBLE) {
                    binding.channelRecyclerView.selectedPosition.takeIf { it > -1 }?.let { currentPos ->
                        channelAdapter?.currentList?.get(currentPos)?.isSelected = true
                        channelAdapter?.notifyItemChanged(currentPos, null)
                        binding.guideRecyclerView.requestFocus()
                    }
                    true
                } else {
                    false
                }
            }

            // Left from the guide removes the channel highlight set when the guide was entered,
            // then refocuses the channel row.
            binding.guideRecyclerView.setOnKeyInterceptListener { keyEvent ->
                if (keyEvent.keycodeLeftDpad()) {
                    binding.channelRecyclerView.selectedPosition.takeIf { it > -1 }?.let { currentPos ->
                        channelAdapter?.currentList?.get(currentPos)?.isSelected = false
                        channelAdapter?.notifyItemChanged(currentPos, null)
                        binding.channelRecyclerView.requestFocus()
                    }
                    true
                } else {
                    false
                }
            }

        } else {
            // Rebinds every channel row, then focuses the row for the given channel. If that
            // channel is not in the current list, focus is left as it is.
            binding.channelRecyclerView.adapter?.notifyDataSetChanged()
            if (channelAdapter != null) {
                val channelPosition =
                    channelAdapter!!.currentList.indexOfFirst { it.id == channel.id }
                    .takeIf { it > -1 }
                if (channelPosition != null) {
                    binding.channelRecyclerView.scrollToPosition(channelPosition)
                    binding.channelRecyclerView.post {
                        binding.channelRecyclerView.setSelectedPosition(channelPosition)
                        if (!binding.channelRecyclerView.requestFocus()) {
                            Timber.e("Failed to focus channel index $channelPosition")
                        }
                    }
                }
            }

        }
    }

    /**
     * Rebuilds the category's channel list on each call. For Favorites, this means the stored set
     * is read again every time.
     */
    fun validCategoryForChannel(channel: EpgChannel, category: EpgChannelCategory): Boolean {
        return categoryChannels(category).any { it.id == channel.id }
    }

    /**
     * Returns null and changes nothing if the channel is still in the category. Otherwise it moves
     * the selection to the channel's first category, reloads the channels, and returns that
     * category. It also returns null if that category is not in the menu.
     */
    fun onChannelChange(
        channel: EpgChannel,
        category: EpgChannelCategory
    ): EpgChannelCategory? {

        var selectedCategory: EpgChannelCategory? = null

        if (!validCategoryForChannel(channel, category)) {

            menuCategoryAdapter?.currentList?.forEach {
                it.isSelected = it.id == channel.firstCategory()
            }
            menuCategoryAdapter?.notifyDataSetChanged()

            menuCategoryAdapter?.currentList?.indexOfFirst { it.id == channel.firstCategory() }?.takeIf { it > -1 }?.let { position ->
                binding.categoryRecyclerView.scrollToPosition(position)
                binding.categoryRecyclerView.post {
                    binding.categoryRecyclerView.setSelectedPosition(position)
                }
            }

            selectedCategory = menuCategoryAdapter?.currentList?.firstOrNull { it.id == channel.firstCategory() }

            selectedCategory?.let { loadChannels(it) }
        }

        return selectedCategory
    }

    /**
     * The channel adapter is created once and reused for every category. Its listener reads the
     * category selection at the moment of the click, not at creation time.
     */
    private fun loadChannels(category: EpgChannelCategory) {
        val channels = categoryChannels(category)

        if (channelAdapter == null) {
            channelAdapter = MenuChannelListAdapter(object : MenuListener {
                override fun onChannelClick(channel: EpgChannel) {
                    super.onChannelClick(channel)
                    // A click is ignored while no category position is selected.
                    binding.categoryRecyclerView.selectedPosition.let { categoryIndex ->
                        if (categoryIndex > -1) {
                            channelMenuItemSelector?.onChannelPressed(
                                channel,
                                menuCategoryAdapter?.currentList?.get(categoryIndex)!!
                            )
                        }
                    }
                }

                override fun onChannelFocused(channel: EpgChannel) {
                    channelQueue?.cancel()
                    channelQueue = this@ChannelMenuView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        delay(delayMilliSeconds)
                        loadChannelProgrammeGuide(channel)
                    }
                }
            })
        }

        // The category list's prefetch count is set here from the number of channels.
        binding.categoryRecyclerView.setInitialPrefetchItemCount(channels.size)

        channelAdapter?.submitList(channels)
        binding.channelRecyclerView.setAdapter(channelAdapter)

        // The guide stays hidden until a channel focus fires and the delayed guide load finishes.
        binding.guideRecyclerView.visibility = INVISIBLE

        // Example: if the auto-select id is at index 7, the list scrolls to 7 and selects it after
        // layout. The id is cleared either way. The method returns early even when the id is not
        // found, so row 0 is not selected in that case.
        if (autoSelectChannelId != null) {
            val channelPosition =
                channels.indexOfFirst { it.id == autoSelectChannelId }.takeIf { it > -1 }
            if (channelPosition != null) {
                binding.channelRecyclerView.scrollToPosition(channelPosition)
                binding.channelRecyclerView.post {
                    binding.channelRecyclerView.setSelectedPosition(channelPosition)
                }
                binding.channelRecyclerView.requestFocus()
            }
            autoSelectChannelId = null

            return
        }

        // Without a pending auto-select, a non-empty list starts on its first row.
        if (channels.isNotEmpty()) {
            binding.channelRecyclerView.post {
                binding.channelRecyclerView.scrollToPosition(0)
                binding.channelRecyclerView.setSelectedPosition(0)
            }
        }
    }

    /**
     * Builds the channel list for a menu entry. Built-in entries are recognised by localGenre, and
     * every other entry matches channels by category id.
     */
    private fun categoryChannels(category: EpgChannelCategory): List<EpgChannel> {
        return when (category.localGenre) {
            "Favorites" -> {
                // Favourite ids are stored as strings, so channel ids are compared as text. The
                // result keeps the order of safeChannels and is not sorted by channel number.
                val favouriteIds = StoreKey.FAVORITE_CHANNELS.asSetList()
                SharedManager.safeChannels().filter { favouriteIds.contains(it.id.toString()) }
            }

            "ALL" -> {
                SharedManager.safeChannels().sortedBy { it.channelNo }
            }

            "History" -> {
                // History is stored as one ";"-separated string of ids. The stored order is kept,
                // and ids that match no current channel are dropped. Example: "12;7;99" with no
                // channel 99 gives channel 12, then channel 7.
                val historyChannelIds = StoreKey.CHANNEL_HISTORY_LIST.asString().split(";").filter { id -> SharedManager.safeChannels().any { it.id.toString() == id } }
                // first cannot fail here, because the filter above kept only ids that match a
                // channel.
                historyChannelIds.map { channelId ->
                    SharedManager.safeChannels().first { channel -> channel.id.toString() == channelId }
                }
            }

            else -> {
                SharedManager.safeChannels().filter { channel -> channel.categories.contains(category.id) }
                    .sortedBy { it.channelNo }
            }
        }
    }

    private fun loadChannelProgrammeGuide(channel: EpgChannel?) {
        // Keeps this channel's programmes whose stop time is still in the future, so the one now
        // airing is included. At most the first 20 are kept, in source order.
        val programmeGuide =
            SharedManager.channelProgrammeGuide.filter { programme ->
                programme.channelId == channel?.id && programme.stopAt > Date()
            }.take(20)

        if (programmeGuide.isEmpty()) {
            binding.guideRecyclerView.visibility = GONE
            binding.guideInfo.visibility = GONE
        } else {
            binding.guideRecyclerView.visibility = VISIBLE
            binding.guideInfo.visibility = VISIBLE
        }

        // The info panel starts with the first programme. The focus callback replaces it as the
        // user moves through the guide.
        programmeGuide.firstOrNull()?.let { program ->
            binding.guideInfo.visibility = VISIBLE
            binding.programText.text = program.title
            binding.durationText.text =
                program.startAt.format("hh:mm a") + " - " + program.stopAt.format("hh:mm a")
            binding.programDescription.text = program.content
        }

        // A new adapter is built on every call, and its callbacks index into this call's
        // programmeGuide list.
        val adapter = MenuProgrammeGuideAdapter(object : MenuListener {
            override fun onProgrammeFocus(index: Int) {
                binding.programText.text = programmeGuide[index].title
                binding.durationText.text = programmeGuide[index].formattedProgrammeTime()
                binding.programDescription.text = programmeGuide[index].content
            }

            override fun onProgrammeClick(index: Int) {
                // Only programmes that have not started yet can be clicked into a reminder. Clicks
                // on programmes already airing do nothing.
                if (!programmeGuide[index].startAt.isPast()) {
                    // The toast needs an Activity context. If the context is not one, the reminder
                    // is still scheduled without the toast.
                    val activity = (binding.root.context as? Activity)
                    if (activity != null) {
                        MotionToast.darkColorToast(
                            activity,
                            "Reminder Set!",
                            "Program reminder set successfully for ${programmeGuide[index].title} at ${programmeGuide[index].startAt.format("yyyy-MM-dd HH:mm:ss")}.",
                            MotionToastStyle.INFO,
                            80,
                            10000L,
                            ResourcesCompat.getFont(
                                activity,
                                com.syveria.resources.R.font.black
                            )
                        )
                    }
                    Timber.v("Time ${programmeGuide[index].startAt}")
                    val channelId =
                        SharedManager.safeChannels().firstOrNull { it.id == programmeGuide[index].channelId }?.id?.toString()
                    val bundle = Bundle().apply {
                        putString("_type", "PROGRAM_REMINDER")
                        putString("_id", programmeGuide[index].id)
                        putString("_channel_id", channelId)
                        putString("_icon", programmeGuide[index].icon)
                        putString("_title", programmeGuide[index].title)
                        putString("_message", programmeGuide[index].content)
                    }
                    // The same id is used for the scheduled reminder and the saved record, which
                    // links the two.
                    val reminderId =
                        RemindersManager.getReminderId("PROGRAM_REMINDER")
                    // The reminder is scheduled at the programme's start time, and the bundle
                    // holds the notification's type, ids, icon and text.
                    RemindersManager.startReminder(
                        context,
                        programmeGuide[index].startAt,
                        bundle,
                        reminderId
                    )
                    // The saved record stores the start and stop times as epoch milliseconds,
                    // together with the same fields as the bundle.
                    val reminder = Reminder(
                        reminderId,
                        programmeGuide[index].startAt.time,
                        programmeGuide[index].stopAt.time,
                        mapOf(
                            "type" to "PROGRAM_REMINDER",
                            "id" to programmeGuide[index].id,
                            "title" to programmeGuide[index].title,
                            "message" to programmeGuide[index].content,
                            "icon" to programmeGuide[index].icon,
                            "channel_id" to channelId.toString()
                        )
                    )
                    RemindersManager.saveReminder(reminder)
                }
            }
        })

        adapter.submitList(programmeGuide)
        binding.guideRecyclerView.adapter = adapter
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        // GONE also removes the menu from layout, not only from view.
        visibility = GONE
    }

    /**
     * Detaches only the three key intercept listeners. A pending channelQueue job and the category
     * selection listener are left as they are.
     */
    fun release() {
        binding.categoryRecyclerView.setOnKeyInterceptListener(null)
        binding.channelRecyclerView.setOnKeyInterceptListener(null)
        binding.guideRecyclerView.setOnKeyInterceptListener(null)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {}

}
