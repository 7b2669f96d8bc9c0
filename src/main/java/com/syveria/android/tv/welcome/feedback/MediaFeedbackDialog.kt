/*
 * Dialog that loads feedback options with OmsManager.feedbacks, lists them through
 * MediaFeedbackAdapter and sends the chosen ones with OmsManager.feedbackSubmit. The submit
 * request is a copy of meta plus a "feedbacks" entry holding the selected values joined by
 * toCommaList. When the submit response arrives and the fragment is still added, the dialog shows
 * the response message through HomeActivity and dismisses itself. It also shows a support QR image
 * whenever the app configuration has a WhatsApp support URL.
 */
package com.syveria.android.tv.welcome.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.databinding.MediaFeedbackDialogBinding
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.toCommaList
import com.syveria.resources.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MediaFeedbackDialog : DialogFragment() {

    private var _binding: MediaFeedbackDialogBinding? = null
    /**
     * Throws if read while _binding is null. The network callbacks use _binding?. instead, so they
     * do nothing once the view is gone.
     */
    private val binding get() = _binding!!

    /**
     * If setMediaFeedbackMeta is never called, the submit map contains only "feedbacks".
     */
    private var meta: Map<String, String> = emptyMap()

    /**
     * meta is read only when Submit is tapped, so calling this any time before then takes effect.
     */
    fun setMediaFeedbackMeta(meta: Map<String, String>) {
        this.meta = meta
    }

    override fun getTheme(): Int {
        return R.style.Theme_SyveRia_Dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = MediaFeedbackDialogBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new request is made each time the view is created.
        getCasMediaFeedbacks()

        val whatsappSupportUrl = SharedManager.safeAppConfiguration()?.meta?.whatsappSupportUrl
        // With no URL, feedbackScanner keeps whatever visibility the layout gives it.
        if (whatsappSupportUrl != null) {
            _binding?.feedbackScanner?.visibility = View.VISIBLE
            _binding?.imageView?.loadNetworkImage(whatsappSupportUrl.omsStorageUrl())
        }

    }

    private fun getCasMediaFeedbacks() {
        OmsManager.feedbacks(object : Callback<List<NameValueModel>> {
            override fun onResponse(
                call: Call<List<NameValueModel>>,
                response: Response<List<NameValueModel>>
            ) {

                if (response.isSuccessful) {
                    // A null body becomes an empty list, which shows no rows, so Submit finds
                    // nothing selected.
                    val items = response.body() ?: listOf()
                    val adapter = MediaFeedbackAdapter(items)
                    _binding?.recyclerView?.adapter = adapter
                    // The Submit listener is attached only after a successful listing, so the
                    // button does nothing before that or if the request fails.
                    _binding?.btnSubmit?.setOnClickListener {
                        val itemsSelected = adapter.items.filter { it.isSelected }
                        // Tapping with nothing selected is ignored: no loading state and no
                        // request.
                        if (itemsSelected.isNotEmpty()) {
                            _binding?.btnSubmit?.setLoading(true)

                            val feedback =
                                itemsSelected.map { it.value }.toCommaList()
                            // The copy leaves the stored meta unchanged. A "feedbacks" key already
                            // in meta is replaced.
                            val meta = meta.toMutableMap().apply {
                                put("feedbacks", feedback)
                            }
                            OmsManager.feedbackSubmit(meta, object : Callback<BaseResponse> {
                                override fun onResponse(
                                    call: Call<BaseResponse>,
                                    response: Response<BaseResponse>
                                ) {
                                    // The loading state is cleared before the isAdded check, so
                                    // the button recovers even if the dialog has been detached.
                                    _binding?.btnSubmit?.setLoading(false)
                                    // onResponse also runs for non-2xx statuses. In that case
                                    // body() is null, so the notification gets a null message and
                                    // the dialog still dismisses.
                                    if (isAdded) {
                                        val activity: HomeActivity? = (activity as? HomeActivity)
                                        activity?.showNotification(response.body()?.message)
                                        dismiss()
                                    }
                                }

                                // On failure the dialog stays open, and the selections are kept so
                                // the user can tap Submit again.
                                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                                    t.printStackTrace()
                                    _binding?.btnSubmit?.setLoading(false)
                                }
                            })
                        }
                    }
                }
            }

            // A failed listing is only logged. The list stays empty and Submit has no listener.
            override fun onFailure(call: Call<List<NameValueModel>>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }
}
