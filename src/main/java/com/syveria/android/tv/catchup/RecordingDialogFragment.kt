/*
 * Dialog that lists one channel's recordings in a five-column grid and passes clicks to a
 * caller-supplied callback. onViewCreated sets up the grid, reads the EpgChannel from the
 * "channel" argument and calls fetchRecordings, which sets the title and asks OmsCatchupManager
 * for the recordings asynchronously. A successful, non-empty result goes into a
 * RecordingGridAdapter. A missing catch-up service or an empty result shows a single full-width
 * message instead. setupGridRecyclerView runs again before either outcome is shown and rebuilds
 * the spacing for it.
 */
package com.syveria.android.tv.catchup

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.network.OmsCatchupManager
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.adapter.headers.EmptyHeaderAdapter
import com.syveria.android.tv.adapter.holder.recording.RecordingGridAdapter
import com.syveria.android.tv.databinding.RecordingDialogFragmentBinding
import com.syveria.resources.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecordingDialogFragment: DialogFragment() {

    /**
     * Column count of the grid; through spanCount it is also the width that the header takes in
     * RecordingSpanSizeLookup.
     */
    private val spanCount = 5
    private var binding: RecordingDialogFragmentBinding? = null
    /**
     * Stays null unless callbackListener is called; a click on a recording goes to whatever is set
     * at that moment.
     */
    private var callback: SharedCallback<EpgProgrammeRecording>? = null

    override fun getTheme() = R.style.Theme_SyveRia_Dialog

    fun callbackListener(callback: SharedCallback<EpgProgrammeRecording>) {
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecordingDialogFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The grid gets its no-header layout before any data arrives, so it is configured while
        // the request is pending.
        setupGridRecyclerView(false)
        // From Tiramisu onward the typed getParcelable overload is used; older versions use the
        // untyped one, and a missing channel means nothing is fetched and the title stays unset.
        val channel: EpgChannel? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arguments?.getParcelable(
                "channel", EpgChannel::class.java
            ) else arguments?.getParcelable("channel")

        channel?.run(::fetchRecordings)
    }

    private fun fetchRecordings(channel: EpgChannel) {
        binding?.textTitle?.text = channel.getLocalizedName()

        // Without a catch-up service a message is shown and no request is made.
        if (!SharedManager.hasCatchupService()) {
            emptyState(
                EmptyStateData(
                title = "",
                message = " --- Service unavailable"
            ))
            return
        }

        // The callbacks run after the call returns, possibly after the dialog has been dismissed,
        // which is why onResponse checks isAdded.
        OmsCatchupManager().channelRecordings(channel.id.toString(), object : Callback<List<EpgProgrammeRecording>> {
            override fun onResponse(
                call: Call<List<EpgProgrammeRecording>>,
                response: Response<List<EpgProgrammeRecording>>
            ) {
                // An unsuccessful response, a null body or a dismissed dialog leaves the list as it is.
                if (response.isSuccessful && isAdded) {
                    response.body()?.let(::showRecordings)
                }
            }

            override fun onFailure(call: Call<List<EpgProgrammeRecording>>, t: Throwable) {
                // A failed request is only logged, so the grid stays empty with no message.
                t.printStackTrace()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a Countly view named "Channel Recordings".
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Channel Recordings")
    }

    private fun showRecordings(recordings: List<EpgProgrammeRecording>) {
        // A successful but empty list shows a "no data" message instead of an empty grid.
        if (recordings.isEmpty()) {
            emptyState(
                EmptyStateData(
                    title = "",
                    message = " --- No channel recording data was found."
                )
            )
            return
        }
        // Resets to the no-header layout, dropping the header spacing that an earlier emptyState
        // call may have added.
        setupGridRecyclerView(false)
        // The lambda reads callback at click time, so a listener set after the grid is shown still
        // receives clicks, and a null callback ignores them.
        val recordingAdapter = RecordingGridAdapter { callback?.onCallback(it) }
        // Isolated view types keep this adapter's view types separate from those of any other
        // adapter in the ConcatAdapter.
        val mAdapters = ConcatAdapter(
            ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build(),
            recordingAdapter
        )
        recordingAdapter.submitList(recordings)
        binding?.recyclerView?.requestFocus()
        binding?.recyclerView?.adapter = mAdapters
    }

    private fun emptyState(state: EmptyStateData) {
        // In the header layout the single empty-state item sits at position 0.
        setupGridRecyclerView(true)
        val mAdapters = ConcatAdapter(
            ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build(),
            EmptyHeaderAdapter(0, state)
        )
        binding?.recyclerView?.requestFocus()
        binding?.recyclerView?.adapter = mAdapters
    }

    private fun setupGridRecyclerView(hasHeader: Boolean) {
        val spacing = resources.getDimensionPixelOffset(R.dimen.dimen10dp)
        binding?.recyclerView?.apply {
            setSpanCount(this@RecordingDialogFragment.spanCount)
            // The grid is set up again once the recordings arrive; its earlier spacing goes first.
            repeat(itemDecorationCount) { removeItemDecorationAt(0) }
            val decoration = DpadGridSpacingDecoration.create(spacing)
            // With a header, the grid spacing skips position 0; without one, every item is spaced.
            if (hasHeader)
                decoration.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(
                        viewHolder: RecyclerView.ViewHolder,
                        itemCount: Int
                    ): Boolean {
                        return viewHolder.layoutPosition != 0
                    }
                })
            addItemDecoration(decoration)

            if (hasHeader) {
                // Extra spacing below the header row
                val decoration1 = DpadGridSpacingDecoration.create(0, perpendicularItemSpacing = spacing)
                decoration1.setSpacingLookup(object : DpadSpacingLookup {
                    override fun shouldApplySpacing(
                        viewHolder: RecyclerView.ViewHolder,
                        itemCount: Int
                    ): Boolean {
                        // This second decoration acts only on the header and adds perpendicular
                        // spacing only.
                        return viewHolder.layoutPosition == 0
                    }
                })
                addItemDecoration(decoration1)

                // With a header, position 0 takes all five columns and every other position takes
                // one.
                setSpanSizeLookup(RecordingSpanSizeLookup(this))
            }
        }
    }
}
