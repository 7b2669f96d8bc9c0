/*
 * Exposes the OMS backend to the rest of the SDK through one process-wide Retrofit client. Each
 * public method passes its arguments to the matching declaration in the private OmsService
 * interface and enqueues the resulting Call. The caller's Callback later receives either the
 * Moshi-decoded body or the failure. The client is built by reinitService, first from the init
 * block and again whenever that method is called, and it reads the base URL from StoreKey at that
 * moment. Every wrapper goes through the nullable service with safe calls, so while it is null the
 * request is skipped and the callback is never invoked.
 */
package com.syveria.android.sdk.network

import com.syveria.android.sdk.model.AppConfiguration
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.model.CasMessageModel
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.EpgChannelProgramGroup
import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.model.OmsConfiguration
import com.syveria.android.sdk.model.PaymentPartner
import com.syveria.android.sdk.model.VoucherData
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.header.OmsHeaderInterceptor
import com.syveria.android.sdk.network.request.AccountProfileForm
import com.syveria.android.sdk.network.request.AuthRequest
import com.syveria.android.sdk.network.request.CartCheckoutRequest
import com.syveria.android.sdk.network.request.CartPaymentResponse
import com.syveria.android.sdk.network.request.CartProductRequest
import com.syveria.android.sdk.network.request.CartResponse
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.request.OtpCodeRequest
import com.syveria.android.sdk.network.request.SignInRequest
import com.syveria.android.sdk.network.request.SignInVoucherRequest
import com.syveria.android.sdk.network.request.SignUpDataRequest
import com.syveria.android.sdk.network.request.SubscriptionRequest
import com.syveria.android.sdk.network.request.TokenResponse
import com.syveria.android.sdk.network.request.VoucherRedeemRequest
import com.syveria.android.sdk.network.request.WalletCreateResponse
import com.syveria.android.sdk.network.request.WalletTransactionRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.response.DeviceLogoutResponse
import com.syveria.android.sdk.network.response.ForgotPasswordResponse
import com.syveria.android.sdk.network.response.GPayBarcodeResponse
import com.syveria.android.sdk.utils.StoreKey
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Dns
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import timber.log.Timber
import java.net.Inet4Address
import java.util.Date
import java.util.concurrent.TimeUnit

internal object OmsManager {
    /**
     * Must stay above the init block: Kotlin runs property initializers and init blocks in source
     * order, so this null is assigned first and reinitService then overwrites it; with the order
     * swapped, this initializer would erase the freshly built service.
     */
    private var service: OmsService? = null

    /**
     * Runs once, on the first access to OmsManager, so the first wrapper call builds the HTTP
     * stack; an exception thrown here, such as Retrofit rejecting an unusable base URL, fails the
     * object's initialization.
     */
    init {
        reinitService()
    }

    /**
     * Builds a new Moshi instance, OkHttpClient and Retrofit on every call and swaps the service
     * reference; requests already enqueued keep running on the client that created them, while
     * later wrapper calls use the new one. Because every endpoint path below starts with '/',
     * Retrofit keeps only the scheme and host of the base URL: a base path of /x/ combined with
     * /api/v8/channels still requests /api/v8/channels.
     */
    fun reinitService() {
        // Moshi tries adapters in the order they were added, so the Date adapter claims
        // java.util.Date values before KotlinJsonAdapterFactory, which reflectively handles other
        // Kotlin classes and needs to come after more specific adapters.
        val moshi = Moshi.Builder()
            .add(Date::class.java, MoshiDateAdapterFactory())
            .add(KotlinJsonAdapterFactory())
            .build()

        // Both interceptors are application interceptors and run in the order added: the logger
        // sees each request before OmsHeaderInterceptor handles it. At BASIC level the logger
        // writes only the request line and the response status, timing and body size to Timber
        // under the OkHttp tag.
        service = Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl(StoreKey.OMS_BASE_URL.asString())
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(
                        HttpLoggingInterceptor { message -> Timber.tag("OkHttp").v(message) }.setLevel(
                            HttpLoggingInterceptor.Level.BASIC
                        )
                    )
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(OmsHeaderInterceptor())
                    // Resolve hostnames to IPv4 addresses only
                    .dns(object : Dns {
                        // Dns.SYSTEM throws UnknownHostException when nothing resolves; when a
                        // host resolves only to IPv6 addresses, the filtered list is empty and
                        // OkHttp fails the request instead of trying those addresses.
                        override fun lookup(hostname: String) = Dns.SYSTEM.lookup(hostname).filterIsInstance<Inet4Address>()
                    })
                    .build()
            )
            .build()
            .create(OmsService::class.java)
    }

    /**
     * CAS Configuration
     */
    fun appConfiguration(
        identifier: String,
        deviceModel: String,
        callback: Callback<AppConfiguration>
    ) {
        // Retrofit appends the two @Query values after the query already fixed in the path, so the
        // request becomes ?os=android&identifier=<identifier>&deviceModel=<deviceModel>, with each
        // value URL-encoded.
        service?.appConfiguration(identifier, deviceModel)?.enqueue(callback)
    }

    /**
     * OMS Configuration
     */
    fun omsConfiguration(callback: Callback<OmsConfiguration>) {
        service?.omsConfiguration()?.enqueue(callback)
    }

    fun authSignUp(request: SignUpDataRequest, callback: Callback<AuthResponse>) {
        service?.authSignUp(request)?.enqueue(callback)
    }

    /**
     * authRedirect, authSingleSignIn and authSingleSignInVoucher all post to
     * /api/v8/auth/single-sign-in and differ only in the request type Moshi serializes as the
     * body.
     */
    fun authRedirect(request: AuthRequest, callback: Callback<AuthResponse>) {
        service?.authRedirect(request)?.enqueue(callback)
    }

    fun authSingleSignIn(request: SignInRequest, callback: Callback<AuthResponse>) {
        service?.authSingleSignIn(request)?.enqueue(callback)
    }

    fun authLogin(request: LoginRequest, callback: Callback<AuthResponse>) {
        service?.authLogin(request)?.enqueue(callback)
    }

    /**
     * Uses the same endpoint and body type as authLogin, so the two wrappers produce identical
     * requests.
     */
    fun authLoginV8(request: LoginRequest, callback: Callback<AuthResponse>) {
        service?.authLoginV8(request)?.enqueue(callback)
    }

    fun authSignupVerification(
        request: Map<String, String>,
        callback: Callback<TokenResponse>
    ) {
        // Moshi writes the map as a flat JSON object of string values; an empty map sends {}.
        service?.authSignupVerification(request)?.enqueue(callback)
    }

    fun authSignupCodeVerification(
        request: OtpCodeRequest,
        callback: Callback<AuthResponse>
    ) {
        service?.authSignupCodeVerification(request)?.enqueue(callback)
    }

    /**
     * Reuses SignInRequest as the refresh body; the resulting AuthResponse only reaches the
     * callback, since this object stores no tokens.
     */
    fun authTokenRefresh(request: SignInRequest, callback: Callback<AuthResponse>) {
        service?.authTokenRefresh(request)?.enqueue(callback)
    }

    fun authSingleSignInVoucher(request: SignInVoucherRequest, callback: Callback<AuthResponse>) {
        service?.authSingleSignInVoucher(request)?.enqueue(callback)
    }

    fun authForgotPassword(
        map: Map<String, String>,
        callback: Callback<ForgotPasswordResponse>
    ) {
        service?.authForgotPassword(map)?.enqueue(callback)
    }

    fun authForgotPasswordCodeCheck(
        map: Map<String, String>,
        callback: Callback<ForgotPasswordResponse>
    ) {
        service?.authForgotPasswordCodeCheck(map)?.enqueue(callback)
    }

    fun authPasswordResetSubmit(
        map: Map<String, String>,
        callback: Callback<ForgotPasswordResponse>
    ) {
        service?.authPasswordResetSubmit(map)?.enqueue(callback)
    }

    fun authAccount(request: Map<String, String>, callback: Callback<AuthResponse>) {
        service?.authAccount(request)?.enqueue(callback)
    }

    /**
     * Posts to a v7 path and puts its map in the query string rather than the body, unlike
     * authAccountUpdate, whose map becomes the JSON body.
     */
    fun authAccountSubscription(request: Map<String, String>, callback: Callback<AuthResponse>) {
        service?.authAccountSubscription(request)?.enqueue(callback)
    }

    /**
     * Uses the same path as authAccount but with POST: the account is read with GET and written
     * with POST.
     */
    fun authAccountUpdate(request: Map<String, String>, callback: Callback<BaseResponse>) {
        service?.authAccountUpdate(request)?.enqueue(callback)
    }

    fun accountProfileCreate(request: AccountProfileForm, callback: Callback<BaseResponse>) {
        service?.accountProfileCreate(request)?.enqueue(callback)
    }

    fun accountProfileUpdate(
        id: String,
        request: AccountProfileForm,
        callback: Callback<BaseResponse>
    ) {
        // Retrofit URL-encodes the id before placing it in the path, so an id containing '/'
        // becomes %2F and stays a single segment.
        service?.accountProfileUpdate(id, request)?.enqueue(callback)
    }

    fun authAccountMessages(callback: Callback<List<CasMessageModel>>) {
        service?.authAccountMessages()?.enqueue(callback)
    }

    fun accountMessagesReadAll(callback: Callback<BaseResponse>) {
        service?.accountMessagesReadAll()?.enqueue(callback)
    }

    fun voucherRedeem(request: VoucherRedeemRequest, callback: Callback<VoucherData>) {
        // Forwards to v7VoucherRedeem, whose path is /api/v8/vouchers-redeem.
        service?.v7VoucherRedeem(request)?.enqueue(callback)
    }

    /**
     * Channels
     */
    fun fetchChannels(request: Map<String, String>, callback: Callback<List<EpgChannel>>) {
        // Map entries become query parameters on /api/v8/channels; an empty map requests the
        // unfiltered path.
        service?.fetchChannels(request)?.enqueue(callback)
    }

    /**
     * EPG Categories
     */
    fun channelCategories(callback: Callback<List<EpgChannelCategory>>) {
        service?.channelCategories()?.enqueue(callback)
    }

    /**
     * EPG Program for miniguide
     */
    fun channelProgrammeGuide(callback: Callback<List<EpgChannelProgram>>) {
        // Overloaded with the id variant below: this no-argument form reads
        // /api/v8/channel-guide/mini as a flat program list, while the id form reads one channel's
        // guide as program groups.
        service?.channelProgrammeGuide()?.enqueue(callback)
    }

    fun menuContents(callback: Callback<List<MenuContentModel>>) {
        service?.menuContents()?.enqueue(callback)
    }

    /**
     * Channel play contents
     */
    fun channelPlayContent(
        id: String,
        request: Map<String, String>,
        callback: Callback<ChannelPlayResponse>
    ) {
        // The id fills the {id} segment of the playback path, and the map adds query parameters to
        // the same GET.
        service?.channelPlayContent(id, request)?.enqueue(callback)
    }

    fun channelProgrammeGuide(
        id: String,
        callback: Callback<List<EpgChannelProgramGroup>>
    ) {
        service?.channelProgrammeGuide(id)?.enqueue(callback)
    }

    /**
     * EPG Program Guide
     */
    fun channelGuide(
        request: Map<String, String>,
        callback: Callback<List<EpgChannelProgram>>
    ) {
        // Reads the full guide at /api/v8/channel-guide; like fetchChannels, it passes the map
        // through as query parameters.
        service?.channelGuide(request)?.enqueue(callback)
    }

    /**
     * Devices
     */
    fun devices(username: String, callback: Callback<List<LinkDevice>>) {
        service?.devices(username)?.enqueue(callback)
    }

    fun deviceLogout(username: String, id: Long, callback: Callback<DeviceLogoutResponse>) {
        // Sent as a GET with the Long id written in decimal, so username user1 and id 42 request
        // /api/v8/auth/account/user1/devices/42/logout.
        service?.deviceLogout(username, id)?.enqueue(callback)
    }

    /**
     * Logout
     */
    fun logout(callback: Callback<BaseResponse>) {
        // Only makes the server call; OmsManager holds no session of its own, so any local
        // clean-up belongs in the callback.
        service?.logout()?.enqueue(callback)
    }

    /**
     * Upload log file
     */
    fun logUpload(
        request: Map<String, String>,
        part: MultipartBody.Part,
        callback: Callback<BaseResponse>
    ) {
        // The map goes into the query string, while part is the sole multipart section; the
        // wrapper neither builds nor names the part, so its name and content come entirely from
        // the caller.
        service?.logUpload(request, part)?.enqueue(callback)
    }

    /**
     * SyveRia App Store
     */
    fun appStore(request: Map<String, String>, callback: Callback<List<AppStoreModel>>) {
        service?.appStore(request)?.enqueue(callback)
    }

    fun appStoreDetail(id: String, callback: Callback<AppStoreModel>) {
        service?.appStoreDetail(id)?.enqueue(callback)
    }

    /**
     * App Version Check
     */
    fun versionCheck(request: Map<String, String>, callback: Callback<BaseResponse>) {
        // A POST whose parameters travel only in the query string, so the request body is empty.
        service?.versionCheck(request)?.enqueue(callback)
    }

    fun subscriptionCheck(request: SubscriptionRequest, callback: Callback<BaseResponse>) {
        // Sends SubscriptionRequest as JSON to /api/auth/subscriberAuthorize, a path without the
        // version segment the other endpoints carry.
        service?.subscriptionCheck(request)?.enqueue(callback)
    }

    /**
     * Payment Partners
     */
    fun omsPaymentPartners(callback: Callback<List<PaymentPartner>>) {
        service?.omsPaymentPartners()?.enqueue(callback)
    }

    fun walletGPayBarcode(traceNumber: String, callback: Callback<GPayBarcodeResponse>) {
        // A POST whose only input is the trace number, placed URL-encoded in the path.
        service?.walletGPayBarcode(traceNumber)?.enqueue(callback)
    }

    fun walletTransactionCreate(
        request: WalletTransactionRequest,
        callback: Callback<WalletCreateResponse>
    ) {
        service?.walletTransactionCreate(request)?.enqueue(callback)
    }

    fun cartCreate(callback: Callback<CartResponse>) {
        // The three cart calls are independent here: OmsManager keeps no cart state between them,
        // so whatever ties products and checkout to a created cart must travel in the request
        // objects or in what the shared client sends.
        service?.cartCreate()?.enqueue(callback)
    }

    fun cartProducts(request: CartProductRequest, callback: Callback<CartResponse>) {
        service?.cartProducts(request)?.enqueue(callback)
    }

    fun cartCheckout(request: CartCheckoutRequest, callback: Callback<CartPaymentResponse>) {
        service?.cartCheckout(request)?.enqueue(callback)
    }

    fun feedbacks(callback: Callback<List<NameValueModel>>) {
        service?.feedbacks()?.enqueue(callback)
    }

    fun feedbackSubmit(request: Map<String, String>, callback: Callback<BaseResponse>) {
        // Shares the /api/v8/feedbacks path with feedbacks: GET returns the NameValueModel list,
        // and this POST sends the map as a JSON object.
        service?.feedbackSubmit(request)?.enqueue(callback)
    }

    fun saveNotificationToken(request: Map<String, String>, callback: Callback<BaseResponse>) {
        service?.saveNotificationToken(request)?.enqueue(callback)
    }

    /**
     * Retrofit generates the implementation at runtime from these annotations. Each method returns
     * a new Call that can run once; the wrappers enqueue it immediately and do not return it, so
     * the callback is the only way to receive the result.
     */
    private interface OmsService {
        /**
         * Config
         */
        @GET("/api/v8/cas/configuration?os=android") // Android SDK => 'os=android'
        fun appConfiguration(
            @Query("identifier") identifier: String,
            @Query("deviceModel") deviceModel: String
        ): Call<AppConfiguration>

        /**
         * OMS Configuration
         */
        @GET("/api/v8/auth/oms-configuration")
        fun omsConfiguration(): Call<OmsConfiguration>

        /**
         * Sign Up API
         */
        @POST("/api/v8/auth/sign-up")
        fun authSignUp(@Body request: SignUpDataRequest): Call<AuthResponse>

        @POST("/api/v8/auth/single-sign-in")
        fun authRedirect(@Body request: AuthRequest): Call<AuthResponse>

        /**
         * Single Sign In API
         */
        @POST("/api/v8/auth/single-sign-in")
        fun authSingleSignIn(@Body request: SignInRequest): Call<AuthResponse>

        @POST("/api/v8/auth/login")
        fun authLogin(@Body request: LoginRequest): Call<AuthResponse>

        @POST("/api/v8/auth/login")
        fun authLoginV8(@Body request: LoginRequest): Call<AuthResponse>

        @POST("/api/v8/auth/signup-verification")
        fun authSignupVerification(@Body request: Map<String, String>): Call<TokenResponse>

        @POST("/api/v8/auth/signup-code-verification")
        fun authSignupCodeVerification(@Body request: OtpCodeRequest): Call<AuthResponse>

        @POST("/api/v8/auth/token-refresh")
        fun authTokenRefresh(@Body request: SignInRequest): Call<AuthResponse>

        /**
         * Voucher Sign In API
         */
        @POST("/api/v8/auth/single-sign-in")
        fun authSingleSignInVoucher(@Body request: SignInVoucherRequest): Call<AuthResponse>

        /**
         * The three forgot-password endpoints share a path prefix, but OmsManager keeps nothing
         * between them, so any code or token linking verify and reset to the first request must be
         * sent again in each map.
         */
        @POST("/api/v8/auth/forgot-password")
        fun authForgotPassword(@Body map: Map<String, String>): Call<ForgotPasswordResponse>

        @POST("/api/v8/auth/forgot-password/verify")
        fun authForgotPasswordCodeCheck(@Body map: Map<String, String>): Call<ForgotPasswordResponse>

        @POST("/api/v8/auth/forgot-password/reset")
        fun authPasswordResetSubmit(@Body map: Map<String, String>): Call<ForgotPasswordResponse>

        @GET("/api/v8/auth/account")
        fun authAccount(@QueryMap request: Map<String, String>): Call<AuthResponse>

        @POST("/api/v7/auth/account/subscription")
        fun authAccountSubscription(@QueryMap request: Map<String, String>): Call<AuthResponse>

        @POST("/api/v8/auth/account")
        fun authAccountUpdate(@Body request: Map<String, String>): Call<BaseResponse>

        @POST("/api/v8/auth/account/profiles")
        fun accountProfileCreate(@Body request: AccountProfileForm): Call<BaseResponse>

        @PUT("/api/v8/auth/account/profiles/{id}")
        fun accountProfileUpdate(
            @Path("id") id: String,
            @Body request: AccountProfileForm
        ): Call<BaseResponse>

        @GET("/api/v8/auth/account/messages")
        fun authAccountMessages(): Call<List<CasMessageModel>>

        @POST("/api/v8/auth/account/messages/read-all")
        fun accountMessagesReadAll(): Call<BaseResponse>

        @POST("/api/v8/vouchers-redeem")
        fun v7VoucherRedeem(@Body request: VoucherRedeemRequest): Call<VoucherData>

        /**
         * Channel Lists
         */
        @GET("/api/v8/channels")
        fun fetchChannels(@QueryMap request: Map<String, String>): Call<List<EpgChannel>>

        /**
         * Electronic Program Guides
         */
        @GET("/api/v8/channel-guide")
        fun channelGuide(@QueryMap request: Map<String, String>): Call<List<EpgChannelProgram>>

        /**
         * Selected over the no-argument channelProgrammeGuide by its String parameter, which fills
         * {id} in the path.
         */
        @GET("/api/v8/channel/{id}/programme-guide")
        fun channelProgrammeGuide(@Path("id") id: String): Call<List<EpgChannelProgramGroup>>

        /**
         * Active Devices
         */
        @GET("/api/v8/auth/account/{username}/devices")
        fun devices(@Path("username") username: String): Call<List<LinkDevice>>

        @GET("/api/v8/auth/account/{username}/devices/{id}/logout")
        fun deviceLogout(
            @Path("username") username: String,
            @Path("id") id: Long,
        ): Call<DeviceLogoutResponse>

        @POST("/api/v8/auth/account/logout")
        fun logout(): Call<BaseResponse>

        @Multipart
        @POST("/api/v8/logs/upload")
        fun logUpload(
            @QueryMap request: Map<String, String>,
            @Part part: MultipartBody.Part
        ): Call<BaseResponse>

        /**
         * SyveRia App Store
         */
        @GET("/api/v8/cas/app-store")
        fun appStore(@QueryMap request: Map<String, String>): Call<List<AppStoreModel>>

        @GET("/api/v8/cas/app-store/{id}")
        fun appStoreDetail(@Path("id") id: String): Call<AppStoreModel>

        /**
         * App Version Check
         */
        @POST("/api/v8/version/check-update")
        fun versionCheck(@QueryMap request: Map<String, String>): Call<BaseResponse>

        @POST("/api/auth/subscriberAuthorize")
        fun subscriptionCheck(@Body request: SubscriptionRequest): Call<BaseResponse>

        /**
         * Menu contents
         */
        @GET("/api/v8/menu-contents")
        fun menuContents(): Call<List<MenuContentModel>>

        @POST("/api/v8/notification-token")
        fun saveNotificationToken(@Body request: Map<String, String>): Call<BaseResponse>

        /**
         * Channel play contents
         */
        @GET("/api/v8/channel/{id}/playback")
        fun channelPlayContent(
            @Path("id") id: String,
            @QueryMap request: Map<String, String>
        ): Call<ChannelPlayResponse>

        /**
         * Epg Category
         */
        @GET("/api/v8/categories")
        fun channelCategories(): Call<List<EpgChannelCategory>>

        /**
         * Epg Program for miniguide
         */
        @GET("/api/v8/channel-guide/mini")
        fun channelProgrammeGuide(): Call<List<EpgChannelProgram>>

        /**
         * Payments
         */
        @GET("/api/v5/payment-partners")
        fun omsPaymentPartners(): Call<List<PaymentPartner>>

        @POST("/api/v5/account/wallet/gpay/create-barcode/{traceNumber}")
        fun walletGPayBarcode(@Path("traceNumber") traceNumber: String): Call<GPayBarcodeResponse>

        @POST("/api/v5/account/wallet/create")
        fun walletTransactionCreate(@Body request: WalletTransactionRequest): Call<WalletCreateResponse>

        @POST("/api/v7/cart/create")
        fun cartCreate(): Call<CartResponse>

        @POST("/api/v7/cart/products")
        fun cartProducts(@Body request: CartProductRequest): Call<CartResponse>

        @POST("/api/v7/cart/checkout")
        fun cartCheckout(@Body request: CartCheckoutRequest): Call<CartPaymentResponse>

        /**
         * Feedback
         */
        @GET("/api/v8/feedbacks")
        fun feedbacks(): Call<List<NameValueModel>>

        @POST("/api/v8/feedbacks")
        fun feedbackSubmit(@Body request: Map<String, String>): Call<BaseResponse>
    }
}
