/*
 * Shows a payment screen that renders a QR code for a payment trace and lists payment partners in
 * a D-pad grid. On view creation it fills the header from fragment arguments and configures the
 * grid. It then fires two independent asynchronous Retrofit requests: one fills the grid with
 * partners, the other fetches barcode data and draws it as a QR bitmap. Both callbacks write
 * through the nullable binding. While the fragment is resumed, a local broadcast receiver waits
 * for a payment notification and then navigates to the movie detail screen with autoplay.
 */
package com.syveria.android.tv.fragment.payment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidmads.library.qrgenearator.QRGContents
import androidmads.library.qrgenearator.QRGEncoder

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.bumptech.glide.Glide
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.PaymentPartner
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.GPayBarcodeResponse
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.IconGpayBarcodeFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class IconGpayBarcodeFragment : BaseFragment() {

    /**
     * Set in onCreateView; every access uses safe calls, so writes made while it is null do
     * nothing.
     */
    private var binding: IconGpayBarcodeFragmentBinding? = null

    override fun fragmentFocusRedirect() {
        binding?.recyclerView?.requestFocus()
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = IconGpayBarcodeFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The grid is configured before the partner request starts, so the span count and spacing
        // are in place before the callback can attach an adapter.
        setupUi()
        setupGridRecyclerView()
        fetchOmsPaymentPartners()
        createQrCode()
    }

    /**
     * The logo is loaded only when a "logo" argument exists, while a missing title or description
     * sets the text to null.
     */
    private fun setupUi() {
        (arguments?.getString("logo"))?.let { iconImageUrl ->
            binding?.contentProviderImageView?.let { imageView ->
                Glide.with(imageView)
                    .load(iconImageUrl)
                    .into(imageView)
            }
        }
        binding?.headerTitle?.text = arguments?.getString("title")
        binding?.descriptionText?.text = arguments?.getString("description")
    }

    private fun createQrCode() {
        // A missing "traceNumber" argument still sends the request, with an empty string in its
        // place.
        OmsManager.walletGPayBarcode(arguments?.getString("traceNumber") ?: "", object : Callback<GPayBarcodeResponse> {
            override fun onResponse(call: Call<GPayBarcodeResponse>, response: Response<GPayBarcodeResponse>) {
                // The success path reads resources, which throws once the fragment is detached, so
                // late responses are dropped here.
                if (!isAdded) return
                // Non-2xx responses and null bodies make no UI change.
                if (response.isSuccessful) {
                    response.body()?.let { barcodeResponse ->
                        if (barcodeResponse.respCode?.rc == "0000") {
                            // The QR side length in pixels comes from a dimension resource and is
                            // truncated to an Int; for example, a 250dp value at density 1.5 gives
                            // 375.0f, then 375.
                            val qrQualityPixel = resources.getDimension(com.syveria.resources.R.dimen.dimen250dp).toInt()
                            // The encoder is given TEXT content and the computed size; its bitmap
                            // is produced when the property is read on the next line.
                            val qrGEncoder = QRGEncoder(barcodeResponse.privateData?.qrdata, null, QRGContents.Type.TEXT, qrQualityPixel)
                            binding?.imageQrCode?.setImageBitmap(qrGEncoder.bitmap)
                            binding?.loadingView?.visibility = View.GONE
                        } else {
                            // Any response code other than "0000", including a null one, lands
                            // here, and the server's message is shown in the error view.
                            val errorMessage = barcodeResponse.respCode?.msg
                            binding?.textError?.apiErrorMessage(errorMessage)
                            binding?.loadingView?.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onFailure(call: Call<GPayBarcodeResponse>, t: Throwable) {
                // The failure is reported as a handled exception tagged with details of the call,
                // and a network error message is shown.
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                t.printStackTrace()
                binding?.textError?.apiErrorMessage(NetworkRequestError(t).message)
            }
        })
    }

    private fun fetchOmsPaymentPartners() {
        OmsManager.omsPaymentPartners(object : Callback<List<PaymentPartner>> {
            override fun onResponse(call: Call<List<PaymentPartner>>, response: Response<List<PaymentPartner>>) {
                val payments = response.body()

                // Each response builds a fresh adapter that replaces any earlier one, and focus
                // then moves into the grid.
                val paymentCollectionAdapter = PaymentCollectionAdapter()
                paymentCollectionAdapter.submitList(payments)
                binding?.recyclerView?.adapter = paymentCollectionAdapter
                binding?.recyclerView?.requestFocus()
            }

            // On failure the grid is left without an adapter and nothing is shown to the user.
            override fun onFailure(call: Call<List<PaymentPartner>>, t: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                t.printStackTrace()
            }

        })
    }

    /**
     * Held as a property so that the same instance is registered in onResume and unregistered in
     * onPause and onDestroy.
     */
    private val paymentBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Timber.v("Payment notification received.")

            // Only intents that carry a "type" extra trigger navigation, and the value of that
            // extra is not examined; the movie is taken from the "movie_id" extra.
            intent?.extras?.getString("type")?.let { notificationType ->
                // Navigate to the movie detail page and start playing
                this@IconGpayBarcodeFragment.findNavController().navigate(
                    R.id.nav_movie_detail,
                    Bundle().apply {
                        putBoolean("autoPlay", true)
                        putString("media_id", intent.extras?.getString("movie_id"))
                    },
                    NavOptions.Builder().apply {
                        // Pops any existing movie detail entry, inclusively, before navigating, so
                        // repeated notifications do not stack detail screens.
                        setPopUpTo(R.id.nav_movie_detail, true, false)
                    }.build()
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // LocalBroadcastManager delivers only in-process broadcasts sent with the
        // "PAYMENT_NOTIFICATION" action.
        context?.let { mContext ->
            LocalBroadcastManager
                .getInstance(mContext)
                .registerReceiver(paymentBroadcastReceiver, IntentFilter("PAYMENT_NOTIFICATION"))
        }
    }

    override fun onPause() {
        super.onPause()
        context?.let { mContext ->
            LocalBroadcastManager
                .getInstance(mContext)
                .unregisterReceiver(paymentBroadcastReceiver)
        }
    }

    /**
     * Unregistering again after onPause is harmless, because LocalBroadcastManager ignores
     * receivers that are not registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.let { mContext ->
            LocalBroadcastManager
                .getInstance(mContext)
                .unregisterReceiver(paymentBroadcastReceiver)
        }
    }

    private fun setupGridRecyclerView() {
        val paddingPixel: Int = resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen8dp)

        // Clear decorations
        binding?.recyclerView?.let {
            // Removes every existing decoration so that a repeated setup does not stack a second
            // spacing decoration.
            while (it.itemDecorationCount > 0) {
                it.removeItemDecorationAt(0)
            }
        }
        // Disabling the item animator removes change animations when the adapter is replaced.
        binding?.recyclerView?.itemAnimator = null
        binding?.recyclerView?.setItemPrefetchEnabled(true)
        // Five columns, with the same pixel spacing between items along both axes.
        binding?.recyclerView?.setSpanCount(5)
        binding?.recyclerView?.addItemDecoration(
            DpadGridSpacingDecoration.create(itemSpacing = paddingPixel, perpendicularItemSpacing = paddingPixel)
        )
    }
}
