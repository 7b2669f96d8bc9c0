/*
 * Plays a YouTube video, whose id comes from the "key" argument, in an embedded player with
 * on-screen controls hidden. When the player is ready, the video is loaded or cued against the
 * view lifecycle, and a covering overlay is hidden 450 ms later. Each resume starts an analytics
 * view, and onDestroyView releases the player view before dropping the binding.
 */
package com.syveria.android.tv.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo
import com.syveria.analytics.sdk.Countly
import com.syveria.android.tv.databinding.YoutubeFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class YoutubeFragment : BaseFragment() {

    internal var _binding: YoutubeFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return YoutubeFragmentBinding.inflate(
            inflater,
            container, false
        ).also { _binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val youTubePlayerListener = object : AbstractYouTubePlayerListener() {

            override fun onReady(youTubePlayer: YouTubePlayer) {

                // Without a "key" argument nothing is loaded and the overlay stays visible.
                arguments?.getString("key")?.let {
                    // The video starts at 0 seconds; it plays at once only if the view lifecycle
                    // is resumed and is otherwise just cued.
                    youTubePlayer.loadOrCueVideo(
                        viewLifecycleOwner.lifecycle, it, 0f
                    )
                    // This runs in the fragment's scope rather than the view's, so the null-safe
                    // binding access does nothing if the view is gone by then.
                    lifecycleScope.launch {
                        delay(450)
                        _binding?.overlay?.isVisible = false
                    }
                }
            }

        }
        // controls(0) hides the player's own controls.
        val iFramePlayerOptions = IFramePlayerOptions.Builder().controls(0).build()
        _binding?.youtubePlayerView?.initialize(youTubePlayerListener, true, iFramePlayerOptions)

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen records the "VOD Trailer" view again.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("VOD Trailer")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player view must be released while the binding still holds it.
        _binding?.youtubePlayerView?.release()
        _binding = null
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }

}
