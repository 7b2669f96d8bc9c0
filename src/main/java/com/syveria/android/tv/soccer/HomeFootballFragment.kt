/*
 * Shows a television soccer screen with four D-pad lists: banners, dates, leagues and events. All
 * of them are filled from LiveData on a SoccerViewModel built from the "type" argument. Date and
 * league clicks edit one shared eventFilter map and ask the view model to fetch events again, so
 * the two filters combine. Clicking an event acts on its gameStatus: it sets a reminder, opens the
 * player, or tunes to a channel. Left D-pad key listeners are installed in onResume and removed in
 * onPause, so they only act while the fragment is resumed.
 */
package com.syveria.android.tv.soccer

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.getEndOfDay
import com.syveria.android.sdk.utils.getStartOfDay
import com.syveria.android.sdk.utils.isPast
import com.syveria.android.sdk.utils.isToday
import com.syveria.android.sdk.utils.toUtcDate
import com.syveria.android.sdk.utils.utc
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.EmptyStateAdapter
import com.syveria.android.tv.databinding.HomeFootballFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.utils.RemindersManager
import java.util.Date
import timber.log.Timber

class HomeFootballFragment : BaseFragment() {

    /**
     * Set in onCreateView. Observers reach views through the nullable field, so a late callback
     * does nothing instead of failing.
     */
    private var _binding: HomeFootballFragmentBinding? = null
    /**
     * Throws if read before onCreateView has run.
     */
    private val binding get() = _binding!!

    private var viewModel: SoccerViewModel? = null

    // initial filters (today), passed to the view model when fetching events
    private var eventFilter = mutableMapOf(
        "datestart" to (Date().toUtcDate().getStartOfDay().time / 1000L).toString(),
        "dateend" to (Date().toUtcDate().getEndOfDay().time / 1000L).toString()
    )

    /**
     * The view model is scoped to this fragment. The factory takes the "type" argument, which may
     * be null when no arguments were passed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val params = SoccerViewModelParams(arguments?.getString("type"))
        viewModel = ViewModelProvider(this, SoccerViewModel.Factory(params)).get(SoccerViewModel::class.java)
    }

    /**
     * The flag must be removed before performFocusRequest runs. If it were still present, that
     * call would skip focusing.
     */
    override fun fragmentFocusRedirect() {
        // remove the navigation context so it won't get  used on the next run
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    /**
     * Focus only goes to the banner list. If its adapter has not been set yet, the request may
     * have nothing to land on, which is why the banner observer calls this again.
     */
    private fun performFocusRequest() {
        // skip focusing while a navigation hot reload is pending
        val navigationHotReload =
            (arguments != null && arguments!!.containsKey("NAVIGATION_HOT_RELOAD"))
        if (!navigationHotReload) {
            _binding?.mainRecyclerView?.requestFocus()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = HomeFootballFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs the same focus check as a redirect, but leaves NAVIGATION_HOT_RELOAD in place, so a
     * pending hot reload still blocks focus here.
     */
    override fun fragmentFocusEnter() {
        super.fragmentFocusEnter()
        performFocusRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUi()
        initObservables()
    }

    private fun setupUi() {
        // Every list gets the same dimen4dp spacing, passed as the first argument of
        // DpadLinearSpacingDecoration.create with 0 as the second.
        val smallMargin = resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen4dp)
        binding.mainRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                smallMargin, 0
            )
        )
        binding.dateRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                smallMargin, 0
            )
        )
        binding.toolbarRecyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                smallMargin, 0
            )
        )
        binding.recyclerView.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                smallMargin, 0
            )
        )
    }

    private fun initObservables() {
        viewModel?.isLoading?.observe(viewLifecycleOwner) { isLoading ->
            _binding?.loading?.isVisible = isLoading
        }
        // Each emission builds a new adapter rather than updating the existing one. An empty list
        // only hides the banner view; the old adapter is left as it was.
        viewModel?.banners?.observe(viewLifecycleOwner) { dataSource ->
            if (dataSource.isEmpty()) {
                binding.mainRecyclerView.isVisible = false
            } else {
                binding.mainRecyclerView.isVisible = true
                // A click opens the player only when the playbackUrl starts with "http". A null or
                // non-http URL is just logged.
                val adapter = SoccerBannerAdapter { item ->
                    Timber.v("Clicked ${item.channelCallLetter}")
                    if (item.playbackUrl?.startsWith("http") == true) {
                        findNavController().navigate(
                            R.id.nav_player_fragment, bundleOf(
                                "title" to item.game,
                                "sub_title" to item.description,
                                "media_url" to item.playbackUrl,
                                "live" to false
                            )
                        )
                    }
                }
                adapter.submitList(dataSource)
                _binding?.mainRecyclerView?.adapter = adapter
                // Focus is requested after the adapter is attached, so the banner list can take
                // focus as soon as it has items.
                performFocusRequest()
            }
        }
        // The click handler mutates the isSelected flags on the emitted items themselves. It
        // repaints only two rows: the previously selected one and the clicked one.
        viewModel?.dates?.observe(viewLifecycleOwner) { dataSource ->
            val adapter = SoccerDateAdapter { item ->
                // remove selection for current item
                dataSource.indexOfFirst { it.isSelected }.takeIf { index ->
                    index > -1
                }?.also { index -> _binding?.dateRecyclerView?.adapter?.notifyItemChanged(index) }

                // find the new selected item in our dataSource and select it
                dataSource.forEach { it.isSelected = it.time == item.time }
                // Uses list equality to find the clicked item's row. The flags were updated first,
                // so that row redraws as selected.
                _binding?.dateRecyclerView?.adapter?.notifyItemChanged(dataSource.indexOf(item))

                // now filter our current events based on user selection. Update the filter
                Timber.v("")
                // Stores the picked day's bounds as epoch seconds, replacing the initial values
                // for today. For example, a start of 1,700,000,000,000 ms becomes the string
                // "1700000000". Any leagueid entry is left in place, so the fetch keeps the
                // current league.
                eventFilter["datestart"] =
                    (Date(item.time).getStartOfDay().utc().time / 1000L).toString()
                eventFilter["dateend"] =
                    (Date(item.time).getEndOfDay().utc().time / 1000L).toString()

                // and load new content
                viewModel?.fetchSoccerEvents(eventFilter)
            }
            adapter.submitList(dataSource)
            _binding?.dateRecyclerView?.adapter = adapter

            // find today's date in the list
            var dateIndex = -1
            // Stops at the first entry that falls on today. If none does, dateIndex stays -1 and
            // the list keeps its position.
            for (index in dataSource.indices) {
                val isToday = Date(dataSource[index].time).isToday()
                if (isToday) {
                    dateIndex = index
                    break
                }
            }

            // jump directly to today's date if and only if we have it, otherwise don't move
            if (dateIndex > -1) _binding?.dateRecyclerView?.setSelectedPosition(dateIndex)
        }
        // Follows the same selection and repaint steps as the date list, but matches items by id
        // instead of time.
        viewModel?.leagues?.observe(viewLifecycleOwner) { dataSource ->
            val adapter = SoccerLeaguesAdapter { item ->
                // remove selection for current item
                dataSource.indexOfFirst { it.isSelected }.takeIf { index ->
                    index > -1
                }?.also { index -> _binding?.toolbarRecyclerView?.adapter?.notifyItemChanged(index) }

                // find the new selected item in our dataSource and select it
                dataSource.forEach { it.isSelected = it.id == item.id }
                // After this, exactly the rows with a matching id are selected, and those are the
                // ones redrawn.
                _binding?.toolbarRecyclerView?.adapter?.notifyItemChanged(dataSource.indexOf(item))

                // now filter our current events based on user selection. Update the filter
                if (item.isFilterAll) eventFilter.remove("leagueid")
                else eventFilter["leagueid"] = item.id.toString()

                // and load new content
                viewModel?.fetchSoccerEvents(eventFilter)
            }
            adapter.submitList(dataSource)
            _binding?.toolbarRecyclerView?.adapter = adapter
        }
        // An empty result swaps in a single empty-state card whose click does nothing. Any other
        // result gets a new SoccerEventAdapter. Statuses other than SCHEDULED, PLAYBACK and LIVE
        // have no branch, so clicking them does nothing.
        viewModel?.events?.observe(viewLifecycleOwner) { dataSource ->
            if (dataSource.isEmpty()) {
                val emptyAdapter = EmptyStateAdapter { }
                emptyAdapter.submitList(
                    mutableListOf(
                        EmptyStateData(
                            title = "No events.",
                            message = "No events data was found. Please check your filters and try again."
                        )
                    )
                )
                _binding?.recyclerView?.adapter = emptyAdapter
            } else {
                val adapter = SoccerEventAdapter { item ->
                    when (item.gameStatus) {
                        "SCHEDULED" -> {
                            // no reminder for events that already started
                            if (item.dateStart.isPast()) return@SoccerEventAdapter
                            // The confirmation appears only after the past-start check, so an
                            // event that has already started neither shows it nor sets a reminder.
                            parentActivity()?.showNotification("Program reminder set successfully for ${item.game} at ${
                                item.dateStart.format("yyyy-MM-dd HH:mm:ss")
                            }.")
                            Timber.v("Time ${item.dateStart}")

                            // Set a new reminder via broadcast receiver
                            // and save it on current storage via reminder manager
                            val paramChannelId = SharedManager.safeChannels()
                                .firstOrNull { it.callLetter == item.channelId }?.id?.toString()
                            // The channel id comes from the first channel whose callLetter equals
                            // the event's channelId. With no match it is null, and the bundle
                            // carries null for "_channel_id".
                            val paramType = "SOCCER_REMINDER"
                            val paramId = item.id.toString()
                            // One id is used for both the scheduled reminder and the saved record,
                            // so the two refer to the same reminder.
                            val reminderId = RemindersManager.getReminderId(paramType)
                            RemindersManager.startReminder(
                                context,
                                item.dateStart,
                                bundleOf(
                                    "_type" to paramType,
                                    "_id" to paramId,
                                    "_channel_id" to paramChannelId,
                                    // title and message reflect the event at the moment the reminder is set
                                    "_title" to item.game,
                                    "_message" to item.eventlongdesc,
                                ),
                                reminderId,
                            )
                            // The stored record keeps the short description, while the scheduled
                            // bundle carries the long one. The channel id is kept as text through
                            // toString.
                            RemindersManager.saveReminder(
                                Reminder(
                                    id = reminderId,
                                    time = item.dateStart.time,
                                    endTime = null,
                                    meta = mapOf(
                                        "type" to paramType,
                                        "id" to paramId,
                                        "title" to item.game,
                                        "message" to item.eventshortdesc,
                                        "channel_id" to paramChannelId.toString(),
                                    )
                                )
                            )
                        }

                        "PLAYBACK" -> {
                            // handle playback of http links
                            val playbackUrl = item.playbackUrl
                            // Only http-prefixed URLs are opened, the same rule the banner clicks
                            // use.
                            if (playbackUrl?.startsWith("http") == true) {
                                findNavController().navigate(
                                    R.id.nav_player_fragment, bundleOf(
                                        "title" to item.game,
                                        "sub_title" to item.eventlongdesc,
                                        "media_url" to playbackUrl,
                                        "live" to false
                                    )
                                )
                            }
                        }

                        "LIVE" -> {
                            // play the channel matching the event, if any
                            (SharedManager.safeChannels().firstOrNull { it.callLetter == item.channelId }
                                ?: return@SoccerEventAdapter).also { channel ->
                                openChannelPlay(channel)
                            }
                        }
                    }
                }
                adapter.submitList(dataSource)
                _binding?.recyclerView?.adapter = adapter
            }
        }
    }

    /**
     * Both listeners are attached on every resume and cleared in onPause, so they are only present
     * while the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()

        // LEFT dpad navigation handling.
        _binding?.mainRecyclerView?.setOnKeyInterceptListener(object :
            DpadRecyclerView.OnKeyInterceptListener {
            // Returning true consumes the left key so the banner list does not move. Any other key
            // returns false and is handled by the list as usual.
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                // left dpad opens the navigation bar
                if (event.keycodeLeftDpad()) {
                    openNavigationBar()
                    return true
                }
                return false
            }

        })
        // open the navigation bar from the dates only when there are no banners
        _binding?.dateRecyclerView?.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                if (event.keycodeLeftDpad()) {
                    // The left key opens the navigation bar from the dates only once banners have
                    // loaded and the list is empty, which is when the banner observer hides the
                    // banner list. Before the first banner emission, isInitialized is false and
                    // the key falls through to the list.
                    if (viewModel?.banners?.isInitialized == true && viewModel?.banners?.value?.isEmpty() == true) {
                        openNavigationBar()
                        return true
                    }
                }
                return false
            }

        })
    }

    /**
     * Clears both listeners set in onResume. The league and event lists never get one.
     */
    override fun onPause() {
        super.onPause()

        _binding?.mainRecyclerView?.setOnKeyInterceptListener(null)
        _binding?.dateRecyclerView?.setOnKeyInterceptListener(null)
    }

    override fun hasNavigationBar(): Boolean = true
}
