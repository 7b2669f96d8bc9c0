/*
 * Adapts a Retrofit checkout callback to the SDK's DataCallback. Transport failures are reported
 * to Countly and passed on as NetworkRequestError. Successful bodies go to onSuccess, and HTTP
 * error bodies are parsed into an API error using the status code.
 */
package com.syveria.android.sdk.datamodel

import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.listeners.DataCallback
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.request.CartPaymentResponse
import com.syveria.android.sdk.toSegmentation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CartCheckoutCallback(
    private val callback: DataCallback<CartPaymentResponse>,
) : Callback<CartPaymentResponse> {
    override fun onFailure(call: Call<CartPaymentResponse>, t: Throwable) {
        Countly.sharedInstance()?.crashes()
            ?.recordHandledException(t, call.toSegmentation())

        t.printStackTrace()

        callback.onError(NetworkRequestError(t))
    }

    override fun onResponse(
        call: Call<CartPaymentResponse>,
        response: Response<CartPaymentResponse>
    ) {
        if (response.isSuccessful) {
            response.body()?.let { callback.onSuccess(it) }
        } else {
            // The error body can be read only once. If it is absent or toApiError returns null, no
            // callback is made, just as with a successful response that has a null body.
            response.errorBody()?.string()?.let {
                it.toApiError(response.code())?.let {
                    callback.onError(it)
                }
            }
        }
    }
}
