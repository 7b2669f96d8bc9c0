/*
 * Runs the password-reset calls to OmsManager (request, code check and reset submit), each started
 * independently by the caller. A success goes to the callback passed with that call. Every
 * failure, whether transport, HTTP or a missing token, goes to a single error LiveData, so a
 * callback is never invoked on failure. Nothing here enforces the order of the three calls or
 * keeps the token between them; the caller passes it along in the next map.
 */
package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syveria.android.sdk.toApiError
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.ForgotPasswordResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ForgotPasswordViewModel: ViewModel() {

    private val _error = MutableLiveData<NetworkRequestError>()
    private val error: LiveData<NetworkRequestError> = _error

    /**
     * Gives observers the read-only LiveData while _error stays writable only inside this class.
     */
    fun getError() = error

    fun authForgotPassword(request: Map<String, String>, callback: SharedCallback<ForgotPasswordResponse>) {
        OmsManager.authForgotPassword(request, object : Callback<ForgotPasswordResponse> {
            override fun onFailure(call: Call<ForgotPasswordResponse>, t: Throwable) {
                _error.value = NetworkRequestError(t)
            }

            override fun onResponse(call: Call<ForgotPasswordResponse>,
                                    response: Response<ForgotPasswordResponse>) {
                if (response.isSuccessful) {
                    // Treats a successful response as always having a body; the !! throws
                    // NullPointerException when the body is null.
                    callback.onCallback(response.body()!!)
                } else {
                    // HTTP errors are converted from the whole Response, unlike the error-body
                    // string used in ChannelViewModel.
                    _error.value = toApiError(response)
                }
            }
        })
    }

    /**
     * Delivers only the token from the response. A successful response without a token is turned
     * into an IllegalStateException error, so the callback never receives null.
     */
    fun passwordResetCodeCheck(map: Map<String, String>, callback: SharedCallback<String>) {
        OmsManager.authForgotPasswordCodeCheck(map, object : Callback<ForgotPasswordResponse> {
            override fun onFailure(call: Call<ForgotPasswordResponse>, t: Throwable) {
                _error.value = NetworkRequestError(t)
            }

            override fun onResponse(call: Call<ForgotPasswordResponse>,
                                    response: Response<ForgotPasswordResponse>) {
                if (response.isSuccessful) {
                    val token = response.body()?.token
                    if (token != null) {
                        callback.onCallback(token)
                    } else {
                        _error.value = NetworkRequestError(IllegalStateException("Missing token in response"))
                    }
                } else {
                    _error.value = toApiError(response)
                }
            }
        })
    }

    /**
     * Same success and error routing as authForgotPassword, including the non-null body
     * assumption.
     */
    fun forgotPasswordReset(request: Map<String, String>, callback: SharedCallback<ForgotPasswordResponse>) {
        OmsManager.authPasswordResetSubmit(request, object : Callback<ForgotPasswordResponse> {
            override fun onFailure(call: Call<ForgotPasswordResponse>, t: Throwable) {
                _error.value = NetworkRequestError(t)
            }

            override fun onResponse(call: Call<ForgotPasswordResponse>,
                                    response: Response<ForgotPasswordResponse>) {
                if (response.isSuccessful) {
                    callback.onCallback(response.body()!!)
                } else {
                    _error.value = toApiError(response)
                }
            }
        })
    }


}
