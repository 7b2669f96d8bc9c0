package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.DataCallback
import com.syveria.android.sdk.model.CartProductItem
import com.syveria.android.sdk.model.CasPaymentModel
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.CartCheckoutRequest
import com.syveria.android.sdk.network.request.CartPaymentResponse
import com.syveria.android.sdk.network.request.CartProductRequest
import com.syveria.android.sdk.network.request.CartResponse
import com.syveria.android.sdk.network.request.CartSummary
import com.syveria.android.sdk.toSegmentation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The shopping cart: a cart is created on the server when the model is made; the products chosen
 * on screen are sent to it, which gives the summary, and the checkout with a payment driver gives
 * the payment page.
 */
class CartViewModel : ViewModel() {

    private var cartToken: String? = null

    private val _products = MutableLiveData<List<CartProductItem>>()
    val products: LiveData<List<CartProductItem>> = _products

    private val _summary = MutableLiveData<CartSummary>()
    val summary: LiveData<CartSummary> = _summary

    private val _account = MutableLiveData<User>()
    val account: LiveData<User> = _account

    /** True while a cart request is running: the checkout waits for it. */
    private val _loaded = MutableLiveData(true)
    val loaded: LiveData<Boolean> = _loaded

    /** The payment drivers of the cart, else those of the operator's configuration. */
    var paymentDrivers: List<CasPaymentModel> = SharedManager.safeOmsConfiguration()?.payments.orEmpty()
        private set

    init {
        SharedManager.authAccount()?.let { _account.value = it }
        OmsManager.cartCreate(object : Callback<CartResponse> {
            override fun onFailure(call: Call<CartResponse>, t: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                t.printStackTrace()
                _loaded.value = false
            }

            override fun onResponse(call: Call<CartResponse>, response: Response<CartResponse>) {
                val cart = response.body() ?: run {
                    _loaded.value = false
                    return
                }
                cartToken = cart.cartToken
                cart.payments?.takeIf { it.isNotEmpty() }?.let { paymentDrivers = it }
                _summary.value = cart.summary
                _products.value = cart.products.orEmpty()
                _loaded.value = false
            }
        })
    }

    fun getProducts(): List<CartProductItem> = products.value.orEmpty()

    /**
     * Codes of the packages the subscriber already has; those can't be put in the cart.
     */
    fun subscriberPackages(): Collection<String> =
        account.value?.stbDevice?.alacartePackages?.mapNotNull { it.code }.orEmpty()

    /**
     * Replaces the cart's products with [items] and shows the new summary.
     */
    fun cartProducts(items: List<CartProductItem>) {
        val token = cartToken ?: return
        _loaded.value = true
        OmsManager.cartProducts(CartProductRequest(token, items), object : Callback<CartResponse> {
            override fun onFailure(call: Call<CartResponse>, t: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                t.printStackTrace()
                _loaded.value = false
            }

            override fun onResponse(call: Call<CartResponse>, response: Response<CartResponse>) {
                response.body()?.let { cart ->
                    cartToken = cart.cartToken
                    _summary.value = cart.summary
                }
                _loaded.value = false
            }
        })
    }

    /**
     * Checks the cart out with the payment driver [code].
     */
    fun cartCheckout(code: String, callback: DataCallback<CartPaymentResponse>) {
        OmsManager.cartCheckout(CartCheckoutRequest(cartToken ?: "", code), CartCheckoutCallback(callback))
    }
}
