/*
 * Runs a TV search screen: keys from an on-screen keyboard edit a local query string that is
 * pushed into SearchViewModel. Each time the view model publishes results, the fragment rebuilds a
 * vertical list with one horizontal row per non-empty category: channels, movies, series, casts,
 * streams and program guide. Focus goes to the results when there are any and to the keyboard
 * otherwise, and D-pad right from a keyboard key with nothing to its right jumps into the results.
 * Picking an item opens a detail or player screen, while picking a guide program either plays its
 * channel or schedules a reminder through RemindersManager.
 */
package com.syveria.android.tv.fragment.search

import android.os.Bundle
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.SearchViewModel
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCastStream
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.Reminder
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.isPast
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.android.tv.adapter.holder.shared.SharedHorizontalAdapter
import com.syveria.android.tv.adapter.listeners.ChannelListListener
import com.syveria.android.tv.databinding.HomeSearchFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.listeners.KeyboardKeyPressListener
import com.syveria.android.tv.listeners.MediaDataItemListener
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.media.adapter.CastListAdapter
import com.syveria.android.tv.media.adapter.MediaBackdropListAdapter
import com.syveria.android.tv.media.adapter.MediaStreamListAdapter
import com.syveria.android.tv.utils.RemindersManager
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.common.SharedListModel
import com.syveria.resources.R as CoreR
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Locale

class HomeSearchFragment : BaseFragment(), MediaDataItemListener {

    private var _binding: HomeSearchFragmentBinding? = null
    /**
     * The getter throws while _binding is null, so observers and coroutines below use _binding?.
     * and do nothing when there is no view.
     */
    private val binding get() = _binding!!

    private var viewModel: SearchViewModel? = null

    /**
     * Every keyboard action edits this string and then sends the whole string to the view model,
     * whose searchText observer writes it into inputSearch.
     */
    private var searchQuery: String = ""
    /**
     * Created once per fragment and passed to each new row adapter, so it outlives the adapters
     * rebuilt on every result update.
     */
    private val stateHolder = DpadStateHolder()
    /**
     * -1 means no stored selection; each result update resets it, and setupRecyclerView applies it
     * only when it is not -1.
     */
    private var selectedPosition = -1

    /**
     * While the arguments hold this key, performFocusRequest does nothing, so the screen can be
     * shown from the menu without taking focus; fragmentFocusRedirect removes the key.
     */
    private val isPartialVisibleFromMenu: Boolean
        get() = arguments?.containsKey("NAVIGATION_HOT_RELOAD") ?: false

    override fun hasNavigationBar(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates only when no binding exists, so a later onCreateView call returns the same view
        // hierarchy.
        if (_binding == null) {
            _binding = HomeSearchFragmentBinding.inflate(inflater, container, false)
        }
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment and created here, before onViewCreated registers the observers
        // that read it.
        viewModel = ViewModelProvider(this)[SearchViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get a reference to the RecyclerView
        val recyclerView = binding.listRecyclerView

        // Configure the RecyclerView
        setupRecyclerView(recyclerView)

        setObservables()

        val keyboardRecyclerView = binding.searchKeyboardView.findRecyclerView()
        // Keeps D-pad focus inside the keyboard at its edges; the interceptor below is the only
        // path from the keyboard to the results.
        keyboardRecyclerView.setFocusOutAllowed(false, false)
        keyboardRecyclerView.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                // Right from the last key of a row moves to the results, if there are any
                if (event.action != KeyEvent.ACTION_DOWN || event.keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return false
                }
                val focused = keyboardRecyclerView.findFocus() ?: return false
                // The search is limited to the keyboard's own views, so a non-null result means
                // another key lies to the right and normal navigation should handle the press.
                if (FocusFinder.getInstance().findNextFocus(keyboardRecyclerView, focused, View.FOCUS_RIGHT) != null) {
                    return false
                }
                val results = _binding?.listRecyclerView ?: return false
                // The list is GONE when there are no rows, so a right press at the edge is not
                // consumed.
                if (results.visibility != View.VISIBLE) {
                    return false
                }
                // The event counts as handled only if the results actually took focus.
                return results.requestFocus()
            }
        })

        binding.searchKeyboardView.initKeyboard(object : KeyboardKeyPressListener {
            override fun onKeyPressed(key: String) {
                // Special keys match in any case, so "DEL" and "del" both delete; all other keys
                // are appended exactly as received.
                when (key.lowercase(Locale.ROOT)) {
                    "del" -> keyboardDeletePressed()
                    "clear" -> keyboardClearPressed()
                    "space" -> keyboardKeyPressed(" ")
                    else -> keyboardKeyPressed(key)
                }
            }
        })

        performFocusRequest()
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    override fun fragmentFocusRedirect() {
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    private fun performFocusRequest() {
        if (isPartialVisibleFromMenu) {
            return
        }
        // Tied to the fragment's lifecycle, so the request is dropped once the fragment is
        // destroyed.
        lifecycleScope.launch {
            val data = viewModel?.data?.value

            // The keyboard keeps focus when there is no data or all six lists are null or empty;
            // if, for example, only streams has items, the results take focus.
            if (data == null ||
                (data.channels.isNullOrEmpty() && data.movies.isNullOrEmpty() && data.series.isNullOrEmpty() &&
                        data.casts.isNullOrEmpty() && data.streams.isNullOrEmpty() && data.programGuide.isNullOrEmpty())) {
                _binding?.searchKeyboardView?.restoreFocus()
            } else {
                _binding?.listRecyclerView?.requestFocus()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a detail screen records another "Search" view.
        Countly.sharedInstance()?.views()?.recordView("Search")
    }

    override fun onFocusOutListener() {
        // Focus leaving the result rows returns to the keyboard instead of going elsewhere.
        _binding?.searchKeyboardView?.restoreFocus()
    }

    private fun setObservables() {
        viewModel?.searchText?.observe(viewLifecycleOwner) {
            _binding?.inputSearch?.setText(it)
        }
        viewModel?.data?.observe(viewLifecycleOwner) {
            // Every publish builds a new outer adapter and new child adapters from scratch; only
            // stateHolder carries over.
            selectedPosition = -1
            val adapter = SharedHorizontalAdapter(stateHolder, SharedHorizontalAdapter.createConfig(
                showTitles = false,
                animationEnable = SharedManager.cache.animationEnable,
                horizontalFocusOutListener = object : MenuFocusOutListener {
                    override fun onFocusOutListener() {
                        this@HomeSearchFragment.onFocusOutListener()
                    }
                }
            ))
            val data = mutableListOf<SharedListModel>()

            // Channels TV
            if (!it.channels.isNullOrEmpty()) {
                // Each category is added only when its list is non-empty, and in a fixed order, so
                // the row order on screen never changes even when some rows are missing.
                val channelsString = getString(CoreR.string.search_channels)
                val listener = object : ChannelListListener {
                    override fun onChannelPressed(channel: EpgChannel) {
                        viewModel?.searchKeyboardOnFocus(false)
                        openChannelPlay(channel)
                    }
                }
                val adapterChannels = ChannelListAdapter(listener).apply {
                    replaceList(it.channels)
                }
                data.add(SharedListModel("channels", channelsString, null, childAdapter = adapterChannels))
            }

            // Movies
            if (!it.movies.isNullOrEmpty()) {
                val moviesString = getString(CoreR.string.search_movies)
                val listener = SharedCallback<MediaDataModel> { result ->
                    viewModel?.searchKeyboardOnFocus(false)
                    onMovieClick(result)
                }
                val adapterMovies = MediaBackdropListAdapter(listener).apply {
                    replaceList(it.movies)
                }
                data.add(SharedListModel("movies", moviesString, null, childAdapter = adapterMovies))
            }

            // Series
            if (!it.series.isNullOrEmpty()) {
                val seriesString = getString(CoreR.string.search_series)
                val listener = SharedCallback<MediaDataModel> { result ->
                    viewModel?.searchKeyboardOnFocus(false)
                    onMovieClick(result)
                }
                val adapterSeries = MediaBackdropListAdapter(listener).apply {
                    replaceList(it.series)
                }
                data.add(SharedListModel("movies", seriesString, null, childAdapter = adapterSeries))
            }

            // Casts
            if (!it.casts.isNullOrEmpty()) {
                val castsString = getString(CoreR.string.search_casts)
                val listener = SharedCallback<MediaCastModel> { result ->
                    viewModel?.searchKeyboardOnFocus(false)
                    findNavController().navigate(
                        R.id.nav_cast_detail,
                        Bundle().apply {
                            // The cast id is passed to the detail destination as a string.
                            putString("castId", result.id.toString())
                        }
                    )
                }
                val adapterCasts = CastListAdapter(listener).apply {
                    replaceList(it.casts)
                }
                data.add(SharedListModel("movies", castsString, null, childAdapter = adapterCasts))
            }

            // Live Streams
            if (!it.streams.isNullOrEmpty()) {
                val streamsString = getString(CoreR.string.search_streams)
                val listener = SharedCallback<MediaCastStream> { result ->
                    viewModel?.searchKeyboardOnFocus(false)
                    findNavController().navigate(
                        R.id.nav_player_fragment,
                        Bundle().apply {
                            // The player gets only the stream URL and title, not the stream model.
                            putString("media_url", result.streamUrl)
                            putString("title", result.title)
                        }
                    )
                }
                val adapter = MediaStreamListAdapter(listener).apply {
                    replaceList(it.streams)
                }
                data.add(SharedListModel("streams", streamsString, null, childAdapter = adapter))
            }

            // Channel Guide
            if (!it.programGuide.isNullOrEmpty()) {
                val guideString = getString(CoreR.string.search_channel_guide)
                val channelResultCallback = SharedCallback<EpgChannelProgram> { program ->
                    setProgramReminder(program)
                }
                // Guide selections go to setProgramReminder, which decides between playing the
                // channel and scheduling a reminder.
                val listener = ChannelGuideAdapter(channelResultCallback).apply {
                    replaceList(it.programGuide)
                }
                data.add(SharedListModel("media", guideString, null, false, false, false, listener))
            }

            // Zero rows hides the list, which also stops the keyboard's right-press handler from
            // moving focus.
            if (data.size > 0) {
                _binding?.listRecyclerView?.visibility = View.VISIBLE
            } else {
                _binding?.listRecyclerView?.visibility = View.GONE
            }
            adapter.replaceList(data)

            // set the adapter on the recycler view
            _binding?.listRecyclerView?.adapter = adapter

            // New results take focus only when the keyboard focus flag is exactly false; null or
            // true leaves focus on the keyboard while the user types.
            val isFocused = viewModel?.searchKeyboardFocus?.value == false
            if (isFocused) {
                performFocusRequest()
            }
        }
    }

    fun keyboardDeletePressed() {
        // Deleting from an empty query leaves it empty; "abc" becomes "ab".
        searchQuery = if (searchQuery.isNotEmpty()) {
            searchQuery.dropLast(1)
        } else {
            ""
        }
        viewModel?.setSearchText(searchQuery)
    }

    fun keyboardClearPressed() {
        searchQuery = ""
        // Writes the cleared query with a trailing "_" into the field straight away, so "" is
        // shown as "_", then sends the empty query to the view model.
        searchQuery.also { binding.inputSearch.setText(String.format("%s_", it)) }
        viewModel?.setSearchText(searchQuery)
    }

    fun keyboardKeyPressed(key: String) {
        // Appends one key, so "ab" plus the space key gives "ab ".
        searchQuery = String.format("%s%s", searchQuery, key)
        viewModel?.setSearchText(searchQuery)
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView) {
        val spacing = resources.getDimensionPixelOffset(CoreR.dimen.grid_item_spacing)
        val decoration = DpadLinearSpacingDecoration.create(spacing)
        decoration.setSpacingLookup(object : DpadSpacingLookup {
            override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean {
                // No spacing after the last row
                return viewHolder.layoutPosition != itemCount - 1
            }
        })
        // Adds the decoration only when none exists, so setting up the same list again does not
        // add the spacing twice.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(decoration)
        }

        // Restores a stored selection only when one was recorded.
        if (selectedPosition != -1) {
            recyclerView.setSelectedPosition(selectedPosition)
        }
    }

    /**
     * Used for both movies and series; it passes the id as a string together with the whole model
     * as a Parcelable.
     */
    override fun onMovieClick(media: MediaDataModel) {
        findNavController().navigate(
            R.id.nav_movie_detail,
            Bundle().apply {
                putString("media_id", media.id.toString())
                putParcelable("media", media)
            }
        )
    }


    /*
    Program Reminder.
     */
    private fun setProgramReminder(program: EpgChannelProgram) {
        // Load another channel, load the channel playing now
        if (program.isCurrentProgramme()) {
            // A program that is on now plays its channel, found by id among all channels; if no
            // channel matches, nothing happens.
            val channel = SharedManager.channelAll().find { it -> it.id == program.channelId }
            if (channel != null) {
                openChannelPlay(channel)
            }
            return
        }
        // Stop if the program has already passed
        if (program.startAt.isPast()) {
            // A program that is not on now and has already started is ignored without any message.
            return
        }
        // These underscore-prefixed keys go to the scheduled reminder, while the saved Reminder
        // below uses the same values under plain keys.
        val arguments = Bundle()
        arguments.putString("_type", "PROGRAM_REMINDER")
        arguments.putString("_id", program.id)
        arguments.putString("_channel_id", program.channelId.toString())
        arguments.putString("_icon", program.icon)
        arguments.putString("_title", program.title)
        arguments.putString("_message", program.content)

        // Display the message on screen
        parentActivity()?.showNotification(getString(CoreR.string.reminder_set_info, program.title, program.startAt.format("yyyy-MM-dd HH:mm:ss")))

        // The check uses the type and program id, so only the first selection of a program
        // schedules and saves a reminder.
        if (RemindersManager.hasReminder("PROGRAM_REMINDER", program.id)) {
            Timber.v("Reminder already set.")
        } else {
            // The same id is used for the scheduled reminder and the saved record, which keeps the
            // two linked.
            val reminderId = RemindersManager.getReminderId("PROGRAM_REMINDER")
            RemindersManager.startReminder(context, program.startAt, arguments, reminderId)
            // Start and stop are stored as the .time values of startAt and stopAt, with the
            // program's details copied into a string map.
            val reminder = Reminder(reminderId,
                program.startAt.time,
                program.stopAt.time,
                mapOf("type" to "PROGRAM_REMINDER",
                    "id" to program.id,
                    "title" to program.title,
                    "message" to program.content,
                    "icon" to program.icon,
                    "channel_id" to program.channelId.toString()
                ))
            RemindersManager.saveReminder(reminder)
        }
    }
}
