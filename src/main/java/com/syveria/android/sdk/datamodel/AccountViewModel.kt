/*
 * Backs the account screen. At construction it builds the tab list from the configured home
 * account tabs, selects the first tab and starts loading the signed-in user. The user request then
 * chains into the device and message requests, and each request fills its own LiveData.
 * loadCategory reads those cached values to build the AccountDataModel shown for the chosen tab.
 * All state is written through value rather than postValue, so every writer must run on the main
 * thread.
 */
package com.syveria.android.sdk.datamodel

import android.content.res.Resources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.model.CasMessageModel
import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.resources.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountViewModel(args: AccountViewModelParams) : ViewModel() {
    /**
     * Ignores modelClass and always builds an AccountViewModel from the captured args, so asking
     * it for any other ViewModel class yields an object of the wrong type behind the unchecked
     * cast.
     */
    class Factory(private val args: AccountViewModelParams) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AccountViewModel(args) as T
        }
    }

    private val resources: Resources = args.resources

    private val _categories = MutableLiveData<List<MovieCategoryFilter>>()
    val categories: LiveData<List<MovieCategoryFilter>> = _categories

    private val loadingStateLiveData = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = loadingStateLiveData

    private val _account = MutableLiveData<User?>()
    /**
     * Kept private; callers read only the current snapshot through account().
     */
    private val account: LiveData<User?>
        get() = _account

    private val _data = MutableLiveData<AccountDataModel?>()
    val data: LiveData<AccountDataModel?> = _data

    private val _messages = MutableLiveData<List<CasMessageModel>>()
    val messages: LiveData<List<CasMessageModel>> = _messages

    private val _devices = MutableLiveData<List<LinkDevice>?>()
    /**
     * Kept private; callers read only the current snapshot through devices().
     */
    private val devices: LiveData<List<LinkDevice>?> = _devices

    init {
        // Only the tabs enabled in the app design configuration are shown
        val mCategories: List<MovieCategoryFilter> = listOf(
            MovieCategoryFilter(
                id = 1,
                name = resources.getString(R.string.account_tab),
                slug = "account",
            ),
            MovieCategoryFilter(
                id = 2,
                name = resources.getString(R.string.account_sub_accounts_tab),
                slug = "sub_accounts",
            ),
            MovieCategoryFilter(
                id = 3,
                name = resources.getString(R.string.account_packages_tab),
                slug = "packages",
            ),
            MovieCategoryFilter(
                id = 4,
                name = resources.getString(R.string.account_channels_tab),
                slug = "channels",
            ),
            MovieCategoryFilter(
                id = 5,
                name = resources.getString(R.string.account_notifications_tab),
                slug = "notifications",
            ),
        ).filter {
            // A tab is kept only if its slug appears in homeAccounts, so the ids can have gaps,
            // e.g. 1, 3, 5 when only account, packages and notifications are configured; an empty
            // configuration leaves no tabs.
            SharedManager.local.appDesignConfiguration
                .homeAccounts.contains(it.slug)
        }

        // Marks the first kept tab selected; with no tabs nothing is selected.
        mCategories.firstOrNull()?.apply {
            isSelected = true
        }

        _categories.value = mCategories

        // Runs after the tabs are published, so data is first filled with the account model once
        // the user response arrives.
        fetchAuthUserDetail()
    }

    /**
     * Null until the auth request has returned a successful response.
     */
    fun account(): User? {
        return account.value
    }

    fun devices(): List<LinkDevice>? {
        return devices.value
    }

    fun setCategories(list: List<MovieCategoryFilter>) {
        _categories.value = list
    }

    /**
     * Leaves exactly one tab selected, matched by id. The same list instance is assigned back, so
     * observers receive the mutated objects rather than a new list.
     */
    fun loadCategory(category: MovieCategoryFilter) {
        val value = categories.value.orEmpty()
        value.forEach {
            it.isSelected = it.id == category.id
        }
        _categories.value = value

        // The branch is chosen by comparing the tab's display name with current resource strings;
        // a name that matches none leaves data unchanged. Packages, channels and messages are
        // copied from cached values, so a tab opened before its request finishes shows an empty
        // list.
        when (category.name) {
            resources.getString(R.string.account) -> {
                _data.value = AccountDataModel(account = account.value)
            }
            resources.getString(R.string.account_packages_tab) -> {
                _data.value = AccountDataModel(
                    packages = account.value?.stbDevice?.alacartePackages?.toList().orEmpty()
                )
            }
            resources.getString(R.string.account_channels_tab) -> {
                _data.value = AccountDataModel(
                    channels = account.value?.stbDevice?.alacarteChannels?.toList().orEmpty()
                )
            }
            resources.getString(R.string.account_sub_accounts_tab) -> {

                // Sub accounts are never fetched here, so this tab always shows an empty list.
                _data.value = AccountDataModel(subAccounts = emptyList())
            }
            resources.getString(R.string.account_notifications_tab) -> {
                _data.value = AccountDataModel(
                    messages = messages.value?.toList().orEmpty()
                )
            }
        }
    }

    /**
     * Public, so it can be called again to refresh the user, devices and messages.
     */
    fun fetchAuthUserDetail() {
        OmsManager.authAccount(mapOf("devices" to "true"),
            object : Callback<AuthResponse> {
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    Countly.sharedInstance()?.crashes()
                        ?.recordHandledException(t, call.toSegmentation())

                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>
                ) {
                    if (response.isSuccessful) {
                        // A successful response with no body still sets the account to null.
                        _account.value = response.body()?.auth
                        _data.value = AccountDataModel(account = account.value)
                    }

                    // Runs after any HTTP response, successful or not, but not after a transport
                    // failure. It must follow the account update because fetchDevices reads the
                    // username, which is empty after an unsuccessful response.
                    fetchDevices()
                    fetchAccountMessages()
                }
            })
    }

    /**
     * Failures here are only printed, not reported to Countly, and an unsuccessful response keeps
     * the previous message list.
     */
    private fun fetchAccountMessages() {
        OmsManager.authAccountMessages(
            callback = object : Callback<List<CasMessageModel>> {
                override fun onFailure(call: Call<List<CasMessageModel>>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<List<CasMessageModel>>,
                    response: Response<List<CasMessageModel>>
                ) {
                    if (response.isSuccessful) {
                        _messages.value = response.body()
                    }
                }

            }
        )
    }

    private fun fetchDevices() {
        // Sends an empty username when no account has been loaded.
        OmsManager.devices(
            account.value?.username.orEmpty(),
            object : Callback<List<LinkDevice>> {
                override fun onFailure(call: Call<List<LinkDevice>>, t: Throwable) {
                    Countly.sharedInstance()?.crashes()
                        ?.recordHandledException(t, call.toSegmentation())

                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<List<LinkDevice>>,
                    response: Response<List<LinkDevice>>
                ) {
                    // Stored without checking isSuccessful, so an error response, whose body is
                    // null, clears the device list to null.
                    _devices.value = response.body()
                }
            }
        )
    }

    /**
     * Works on a copy and removes the first element equal to device; when no list is loaded the
     * value stays null. Only local state changes here.
     */
    fun removeDevice(device: LinkDevice) {
        val devicesList = devices.value?.toMutableList()
        devicesList?.remove(device)
        _devices.value = devicesList
    }
}
