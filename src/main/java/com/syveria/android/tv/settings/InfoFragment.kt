/*
 * Shows an information screen with build details, contact details from the app configuration, the
 * device MAC address and account id, plus a button that asks the server whether an app update
 * exists. onViewCreated fills every field once and loads two images: the WhatsApp support image
 * and an authorized background image. Focus goes to the update button unless the
 * NAVIGATION_HOT_RELOAD argument is present, and the focus callbacks from BaseFragment reuse the
 * same rule. The update check goes through the application's processRequest and then
 * OmsManager.versionCheck. An error response that carries an app_update object opens the
 * app-update destination.
 */
package com.syveria.android.tv.settings

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.databinding.FragmentInfoBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.keycodeBack
import com.syveria.android.tv.keycodeDpadDown
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.resources.R
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import androidx.navigation.fragment.findNavController
import androidx.navigation.NavOptions

class InfoFragment : BaseFragment() {

    /**
     * Set in onCreateView; every later access goes through ?. except the Glide target, which
     * asserts that the binding is non-null.
     */
    var binding: FragmentInfoBinding? = null

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    /**
     * The redirect case removes the hot-reload marker first, so performFocusRequest always focuses
     * the button here and on later calls.
     */
    override fun fragmentFocusRedirect() {
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    /**
     * Focus is skipped only while the arguments contain the NAVIGATION_HOT_RELOAD key; its value
     * is never read.
     */
    private fun performFocusRequest() {
        val args = arguments
        if (args == null || !args.containsKey("NAVIGATION_HOT_RELOAD")) {
            binding?.btnCheckForUpdate?.requestFocus()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentInfoBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.btnCheckForUpdate?.setOnClickListener {
            checkForUpdate()
        }

        // Left and Back hand focus out through onFocusOutListener. Right and Down are consumed so
        // focus cannot leave the button in those directions. All other keys return false, so the
        // default handling, including the click, still happens.
        binding?.btnCheckForUpdate?.setOnKeyListener { _: View, _: Int, event: KeyEvent ->
            when {
                event.keycodeLeftDpad() || event.keycodeBack() -> {
                    onFocusOutListener()
                    true
                }

                event.keycodeRightDpad() || event.keycodeDpadDown() -> true
                else -> false
            }
        }

        // These texts are formatted once from stored build values and the cached app
        // configuration; they are not updated if the configuration changes later.
        binding?.textVersion?.text = getString(
            R.string.common_version_build,
            StoreKey.BUILD_VERSION.asString()
        )

        binding?.textBuildTime?.text = getString(
            R.string.common_build_time,
            StoreKey.BUILD_DATE_TIME.asString()
        )

        binding?.textWebSite?.text = getString(
            R.string.info_website,
            SharedManager.safeAppConfiguration()?.meta?.info?.website
        )

        binding?.textInstagram?.text = getString(
            R.string.info_instagram,
            SharedManager.safeAppConfiguration()?.meta?.info?.instagram
        )

        binding?.textEmail?.text = getString(
            R.string.info_support_email,
            SharedManager.safeAppConfiguration()?.meta?.info?.email
        )

        binding?.textMacAddress?.text = getString(
            R.string.info_mac_address,
            StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()
        )

        binding?.textAccountId?.text = getString(
            R.string.info_account_id,
            SharedManager.authAccount()?.username
        )

        // Set directly rather than through a format string, so a missing configuration leaves this
        // text empty.
        binding?.textWhatsAppSupport?.text = SharedManager.safeAppConfiguration()
            ?.meta
            ?.whatsappSupport
            ?.getLocalizedName()

        // The stored support URL is passed through omsStorageUrl before loading, so it must be a
        // value that helper can turn into a full address.
        SharedManager.safeAppConfiguration()?.meta?.let { meta ->
            meta.whatsappSupportUrl?.let { image ->
                binding?.whatsappSupportImage?.loadNetworkImage(image.omsStorageUrl())
            }
        }

        // Info fragment background
        (SharedManager.local.properties["info_bg_url"] as String?)?.run {
            // The username is appended with &, so the stored URL must already contain a query
            // string; a missing account adds the literal text null.
            val imageUrl = "$this&username=${SharedManager.authAccount()?.username}"
            Timber.v("voucher image: $imageUrl")

            // The header lambda reads the access token when Glide builds the request.
            // DiskCacheStrategy.NONE keeps this per-user, authorized image out of the disk cache.
            Glide.with(this@InfoFragment)
                .load(
                    GlideUrl(imageUrl) {
                        mapOf(
                            "authorization" to StoreKey.AUTH_ACCESS_TOKEN.asString()
                        )
                    }
                )
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding!!.backgroundImageView)
        }

        // Runs after the listeners are set, so the first focused view is the button that already
        // has its key handling in place.
        performFocusRequest()
    }

    override fun hasNavigationBar(): Boolean {
        return true
    }

    /**
     * Starts an analytics view named Info on every resume, not only on the first display.
     */
    override fun onResume() {
        super.onResume()

        Countly.sharedInstance()?.let { countly ->
            countly.views()?.startAutoStoppedView("Info")
        }
    }

    /**
     * Nothing happens when the context or the tvApplication lookup is null. The cast to
     * AppCompatActivity throws if the parent activity is some other type.
     */
    private fun checkForUpdate() {
        context?.tvApplication()?.also { syveriaApplication ->
            (parentActivity() as AppCompatActivity).run {
                val bundle = Bundle()
                bundle.putBoolean(
                    "externalPlayStoreAppUpdate",
                    true
                )

                // The externalPlayStoreAppUpdate flag goes to processRequest along with the
                // activity. The version check runs inside its callback, which ignores the payload
                // and sends the current build version code.
                syveriaApplication.processRequest(
                    this,
                    bundle
                ) { payload ->
                    OmsManager.versionCheck(
                        mapOf(
                            "app_version_code" to StoreKey.BUILD_VERSION_CODE.asString()
                        ),
                        object : Callback<BaseResponse> {
                            override fun onResponse(
                                call: Call<BaseResponse>,
                                response: Response<BaseResponse>
                            ) {
                                // The response can arrive after the fragment has been detached;
                                // getString and findNavController would fail then, so the result
                                // is dropped.
                                if (!this@InfoFragment.isAdded) return
                                if (response.isSuccessful) {
                                    binding?.textAppUpdate?.text = this@InfoFragment.getString(R.string.info_check_update_success)
                                } else {
                                    // An update is signalled through the error body, not the
                                    // success body. That body must be JSON with an app_update
                                    // object holding download_url, plus top-level title and
                                    // message fields; message is passed on as description.
                                    try {
                                        val json = response.errorBody()!!.string()
                                        val obj = JSONObject(json)
                                        if (obj.has("app_update")) {
                                            this@InfoFragment.findNavController().navigate(
                                                com.syveria.android.tv.R.id.nav_app_update,
                                                Bundle().apply {
                                                    putString("download_url", obj.getJSONObject("app_update").getString("download_url"))
                                                    putString("title", obj.getString("title"))
                                                    putString("description", obj.getString("message"))
                                                },
                                                NavOptions.Builder().build()
                                            )
                                        }
                                    } catch (e: Exception) {
                                        // A null error body, malformed JSON or a missing key all
                                        // end here, so the screen shows nothing and no navigation
                                        // takes place.
                                        e.printStackTrace()
                                    }
                                }
                            }

                            // Network failures are reported to Countly as handled exceptions, with
                            // segmentation taken from the call, and the on-screen text is left
                            // unchanged.
                            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                                t.printStackTrace()
                            }
                        }
                    )
                }
            }
        }
    }
}
