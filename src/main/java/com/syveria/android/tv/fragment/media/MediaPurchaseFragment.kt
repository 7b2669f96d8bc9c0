/*
 * Shows the purchase screen for a media item passed in the fragment arguments, plays a short
 * preview of it, and starts a wallet payment for either pay-per-view or the item's first package.
 * onViewCreated reads the parcelable "media" and hands it to loadMediaData, which builds the
 * MediaViewModel, fills the views and wires both buy buttons. When the view model emits data, a
 * stream source is picked, the player is set up, and playback is stopped after two minutes. Both
 * buttons go through createPaymentRequest, which uses isLoading to ignore repeat taps until the
 * wallet call returns. On success it opens the barcode screen with the returned codes added to the
 * bundle.
 */
package com.syveria.android.tv.fragment.media

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.WalletCreateResponse
import com.syveria.android.sdk.network.request.WalletTransactionRequest
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoHelper
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.MediaPurchaseFragmentBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.resources.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class MediaPurchaseFragment : BaseFragment() {
    /**
     * Set in onCreateView and only reached through safe calls, so any view update made while it is
     * null is skipped.
     */
    var binding: MediaPurchaseFragmentBinding? = null
    private var viewModel: MediaViewModel? = null
    /**
     * Guards createPaymentRequest: it is set before the wallet call and cleared in both callbacks,
     * so only one payment request runs at a time.
     */
    private var isLoading: Boolean = false
    override fun hasNavigationBar(): Boolean {
        return false
    }

    /**
     * Sends focus back to the play indicator, the same view that loadMediaData focuses after
     * filling the screen.
     */
    override fun fragmentFocusRedirect() {
        binding?.playIndicator?.requestFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = MediaPurchaseFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // API 33 and later use the typed getParcelable and older versions use the deprecated form.
        // If the argument is missing, both return null and nothing is loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("media", MediaDataModel::class.java)
        } else {
            @Suppress("DEPRECATION") arguments?.getParcelable<MediaDataModel>(
                "media"
            )
        }?.let { media ->
            loadMediaData(media)
        }
    }

    override fun onResume() {
        super.onResume()
        Countly.sharedInstance()?.views()
            ?.startAutoStoppedView("VOD Purchase")
    }

    private fun loadMediaData(media: MediaDataModel) {
        // The view model gets the resources, the "media-playable" string and the media id
        // converted to text.
        val param = MediaViewModelParams(
            this.resources, "media-playable", media.id.toString()
        )
        val factory = MediaViewModel.Factory(param)
        // ViewModelProvider is scoped to this fragment, so a later call returns the existing
        // instance and ignores the new factory.
        viewModel = ViewModelProvider(this, factory)[MediaViewModel::class.java]
        // Observers are registered before the static fields are filled. Preview playback starts
        // only when the view model's data arrives.
        setObservables()
        binding?.title?.text = media.titleLocation
        // Genre names are joined with ", ". Null genres leave the text null, and an empty list
        // gives an empty string.
        binding?.textGenre?.text = media.genres?.map {
            it.name
        }?.joinToString(", ")
        binding?.movieContent?.text = media.descriptionLocation
        // Directors are casts whose department is exactly "Director", and actors are those marked
        // "Actor" or "Acting". For example, casts [A/Director, B/Actor, C/Acting] give director
        // "A" and cast "B, C".
        binding?.textMovieDirector?.text = media.casts?.filter {
            it.department == "Director"
        }?.map {
            it.name
        }?.joinToString(", ")
        binding?.textMovieCast?.text = media.casts?.filter {
            it.department == "Actor" || it.department == "Acting"
        }?.map {
            it.name
        }?.joinToString(", ")
        val symbol = SharedManager.safeOmsConfiguration()?.currency?.currencySymbol
        binding?.moviePrice?.text = getString(
            R.string.movie_price, symbol, media.prices?.baseBuyPrice
        )
        val imageUrl = media.broadcaster?.profilePath?.let {
            it.videoStorageUrl()
        }

        Timber.v("URL ==> $imageUrl")

        binding?.contentProviderImageView?.loadNetworkImage(imageUrl)
        binding?.payPerViewDescription?.text = media.templates?.payPerViewMsg
        // Only the first package is shown. The container is made visible only when such a package
        // exists.
        media.packages?.firstOrNull()?.let { mp ->
            binding?.packageContainer?.visibility = View.VISIBLE
            val subSymbol = SharedManager.safeOmsConfiguration()?.currency?.currencySymbol
            binding?.packagePrice?.text = getString(
                R.string.movie_package_price, subSymbol, mp.cost
            )
            binding?.packageDescriptionText?.text = mp.description
            binding?.packageCode?.text = mp.code
        }
        // The backdrop falls back to media_placeholder when loading fails.
        binding?.ivImageViewBack?.loadNetworkImage(
            url = media.backdropPath?.let {
                it.videoStorageUrl()
            }, error = R.drawable.media_placeholder
        )

        binding?.playIndicator?.requestFocus()

        // Pay-per-view needs a base buy price; without one the tap only logs. A missing uuid is
        // sent as an empty movieId.
        binding?.btnBuyPayPerView?.setOnClickListener {
            media.prices?.baseBuyPrice?.let { buyPrice ->
                val param = mapOf(
                    "movieId" to (media.uuid ?: ""), "clientPlatform" to "iptv"
                )
                val bundle = Bundle().apply {
                    putString("redirectTo", "movie")
                    putString("type", "vod_pay_per_view")
                    putString("title", "Movie Activation Guide")
                    putString("description", media.templates?.payPerViewActivationMsg ?: "")
                    putString("logo", media.broadcaster?.profilePath?.let { it.videoStorageUrl() })
                }
                createPaymentRequest(
                    "vod_pay_per_view", buyPrice, param, bundle
                )
            } ?: Timber.v("Unable to find amount.")
        }

        // When there is no package or its cost is null, the tap does nothing.
        binding?.btnPurchasePackage?.setOnClickListener {
            media.packages?.firstOrNull()?.let { mp ->
                val param = mapOf(
                    "videoPackageCode" to (mp.code ?: ""), "clientPlatform" to "iptv"
                )
                mp.cost?.let { cost ->
                    val bundle = Bundle().apply {
                        putString("redirectTo", "movie")
                        putString("type", "vod_package")
                        putString("title", "Package Activation Guide")
                        putString("description", media.templates?.packageActivationMsg ?: "")
                        putString("logo", media.broadcaster?.profilePath?.let { it.videoStorageUrl() })
                    }
                    createPaymentRequest(
                        "vod_package",
                        cost, param, bundle
                    )
                }
            }
        }
    }

    private fun setObservables() {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel?.data?.observe(viewLifecycleOwner) { media: MediaDataResponse ->
            /*
             * If Media response indicated that the content will not play, then dont load the media
             * player.
             * */
            if (media.video?.mediaSources?.isEmpty() == true) {
                return@observe
            }

            // This is also reached when mediaSources is null. In that case the player is
            // initialized but no source matches, so nothing plays.
            initQuickPlayer()

            // Prefer DASH, then HLS, then any source that is not a text track.
            val content = media.video?.mediaSources?.firstOrNull { it.mimeType?.contains("dash+xml") == true }
                ?: media.video?.mediaSources?.firstOrNull {
                    it.mimeType?.contains("vnd.apple.mpegurl") == true
                } ?: media.video?.mediaSources?.firstOrNull {
                    // A null mimeType gives null here, not false, so sources without a type are
                    // skipped as well. For example, [text/vtt, video/mp4] picks video/mp4 when no
                    // DASH or HLS source exists.
                    it.mimeType?.contains("text") == false
                }
            // The source URL is passed through videoStorageUrl before playback, as the images are.
            content?.url?.let { it.videoStorageUrl() }?.let { videoUrl ->
                binding?.videoView?.visibility = View.VISIBLE
                binding?.videoView?.play(SecureMediaItem(url = videoUrl))
                // Stop the preview after two minutes.
                lifecycleScope.launch {
                    // lifecycleScope follows the fragment rather than its view, so the timer is
                    // cancelled only when the fragment is destroyed. Each data emission starts its
                    // own timer.
                    delay(2.minutes)
                    binding?.videoView?.stop(true)
                    binding?.videoView?.destroy()
                    binding?.videoView?.visibility = View.GONE
                }
            }
        }
    }

    private fun createPaymentRequest(
        paymentType: String, amount: String, param: Map<String, String>, bundle: Bundle
    ) {
        // Repeat taps from either button are dropped while a request is pending.
        if (isLoading) return
        isLoading = true
        val requestCreate = WalletTransactionRequest(amount, paymentType, true, param)
        OmsManager.walletTransactionCreate(requestCreate, object : Callback<WalletCreateResponse> {
            override fun onFailure(call: Call<WalletCreateResponse>, t: Throwable) {
                // The failure is recorded in Countly as a handled exception with the call's
                // segmentation. The button states are then reset and the error text is shown.
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                t.printStackTrace()
                isLoading = false
                binding?.btnBuyPayPerView?.setLoading(false)
                binding?.btnPurchasePackage?.setLoading(false)
                binding?.textError?.apiErrorMessage(NetworkRequestError(t).message)
            }

            override fun onResponse(
                call: Call<WalletCreateResponse?>, response: Response<WalletCreateResponse?>
            ) {
                // The loading state is reset before checking the result, so the user can tap again
                // after either outcome.
                isLoading = false
                binding?.btnBuyPayPerView?.setLoading(false)
                binding?.btnPurchasePackage?.setLoading(false)
                val body: WalletCreateResponse? = response.body()
                // Navigation needs both a successful status and a parsed body. Anything else goes
                // to error handling.
                if (response.isSuccessful && body != null) {
                    bundle.putLong("type", response.body()?.amount ?: 0)
                    bundle.putString("traceNumber", body.traceNumber.toString())
                    bundle.putString("productCode", body.productCode.toString())
                    // The barcode screen receives the activation texts from the button handler
                    // plus the trace number and product code.
                    findNavController().navigate(com.syveria.android.tv.R.id.nav_gpay_barcode, bundle)
                } else {
                    // The error body is parsed with the status code. If there is no body or
                    // parsing yields null, no message is shown.
                    response.errorBody()?.string()?.toApiError(response.code())
                        ?.let { apiError ->
                            binding?.textError?.apiErrorMessage(apiError.message)
                        }
                }
            }
        })

    }

    private fun initQuickPlayer() {
        val context: Context = requireContext()
        // A player engine is prepared on each call, and each data emission calls this again.
        val internalEngine = SharedManager.preparePlayerEngine(context)
        // Player preferences come from StoreKey. The player is set up for VOD with high-latency
        // load control and the orientation listener off.
        binding?.videoView?.initVideoView(
            internalEngine,
            PlayerInitOption(
                activity = activity,
                contentType = PlayerContentType.VOD,
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
                orientationListener = false,
                exoLoadController = ExoHelper().loadControl(
                    latency = PlayerLatency.HIGH_LATENCY
                )
            )
        )
        // Clears the player's loading state once initialization has been requested.
        binding?.videoView?.loading(false)
    }

    override fun onPause() {
        // The preview pauses when the fragment leaves the foreground and is destroyed with the
        // view.
        super.onPause()
        // The preview pauses when the fragment leaves the foreground and is destroyed with the
        // view.
        binding?.videoView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the player when the view goes. The binding itself is not cleared here.
        binding?.videoView?.destroy()
    }
}
