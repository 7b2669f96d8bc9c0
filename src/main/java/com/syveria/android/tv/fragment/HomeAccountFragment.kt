/*
 * Shows the signed-in account screen on a TV. A left-hand category list switches a main DPAD list
 * between the account header with profiles, packages, channels, CAS messages and linked devices.
 * Selecting a category calls the view model's loadCategory, and the view model's data LiveData
 * delivers one filled section that the observer turns into a freshly built adapter for the main
 * list. Profile switching goes through a PIN lock overlay, and the back handler closes that
 * overlay first. Logout and device removal confirm through an option dialog, call OmsManager, then
 * either navigate to the loading screen or rebuild the device list.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.rubensousa.dpadrecyclerview.spacing.DpadSpacingLookup
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.AccountViewModel
import com.syveria.android.sdk.datamodel.AccountViewModelParams
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.model.AlacarteChannel
import com.syveria.android.sdk.model.AlacartePackage
import com.syveria.android.sdk.model.CasMessageModel
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.DeviceLogoutResponse
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.widget.EmptyStateData
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.adapter.CasMessageAdapter
import com.syveria.android.tv.adapter.ChannelPackageHeaderAdapter
import com.syveria.android.tv.adapter.DeviceDataAdapter
import com.syveria.android.tv.adapter.headers.AccountHeaderAdapter
import com.syveria.android.tv.adapter.headers.EmptyHeaderAdapter
import com.syveria.android.tv.adapter.headers.PackageAlacarteHeader
import com.syveria.android.tv.adapter.holder.profile.ProfileHorizontalListAdapter
import com.syveria.android.tv.databinding.HomeAccountFragmentBinding
import com.syveria.android.tv.fragment.cas.CartFragmentDialog
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.listeners.OnCategoryItemClickListener
import com.syveria.android.tv.media.adapter.MediaCategoryAdapter
import com.syveria.android.tv.settings.header.PreferenceListHeader
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.android.tv.widget.HorizontalListConfig
import com.syveria.android.tv.widget.PinMode
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The view model is created in onCreate, but the binding, observers and back handler only exist
 * after onViewCreated. Every load* method therefore goes through nullable binding and viewModel
 * references.
 */
class HomeAccountFragment : BaseFragment() {

    /**
     * Set in onCreateView and read null-safely everywhere else.
     */
    private var binding : HomeAccountFragmentBinding? = null
    /**
     * Created on the first setPrimaryCategories call with a view. Later calls resubmit lists to
     * this same instance.
     */
    private var mediaCategoryAdapter: MediaCategoryAdapter? = null
    private val showHeader = true
    /**
     * -1 means no remembered row, and setupRecyclerView only restores a selection when this
     * differs from -1.
     */
    private var selectedPosition = -1
    /**
     * Shared with the profile row adapter so its DPAD position state lives with the fragment.
     */
    private val stateHolder = DpadStateHolder()

    internal var viewModel: AccountViewModel? = null

    /**
     * Defaults to showing the bar when there are no arguments or the "optionNavigationBar" key is
     * absent.
     */
    override fun hasNavigationBar(): Boolean = arguments?.getBoolean("optionNavigationBar", true) ?: true

    /**
     * Focus moves to the main list unless the arguments contain the "NAVIGATION_HOT_RELOAD" key.
     * Only the key's presence is checked, not its value.
     */
    private fun performFocusRequest(){
        if(arguments == null || !arguments!!.containsKey("NAVIGATION_HOT_RELOAD")) {
            binding?.recyclerView?.requestFocus()
        }
    }

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = AccountViewModelParams(
            resources
        )
        // Scoped to this fragment, so the view model survives view recreation but not fragment
        // destruction. The factory receives the fragment's resources through
        // AccountViewModelParams.
        viewModel = ViewModelProvider(
            this, AccountViewModel.Factory(params)
        ).get(AccountViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = HomeAccountFragmentBinding.inflate(inflater, container, false)
        return binding!!.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list's decorations are set before the observers start, because observers can deliver
        // data immediately and assign adapters.
        setupRecyclerView(binding?.recyclerView)
        setObservables()

        // When a screen posts a result under "AccountProfile", the auth user is fetched again so
        // the account header and profiles redraw through the data observer.
        setFragmentResultListener("AccountProfile") { _, _ ->
            viewModel?.fetchAuthUserDetail()
        }

        // Created enabled and tied to viewLifecycleOwner, so it is removed with the view.
        val callback = object : OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                Timber.v("On back pressed.")
                // A visible PIN lock takes priority. Back dismisses it and restores the navigation
                // bar without leaving the screen.
                if (
                    binding?.lockLayout?.visibility == View.VISIBLE
                ){
                    binding?.lockLayout?.dismissLayout()
                    (activity as? HomeActivity)?.showNavigationBar()
                }else {
                    // Disabling first stops this callback from catching the pop itself or a later
                    // back press on a screen that is leaving.
                    isEnabled = false
                    findNavController().popBackStack()
                }
            }
        }
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, callback)
    }

    override fun onResume() {
        super.onResume()
        // Records an "Account" view with the analytics SDK on every resume, including returns from
        // other screens.
        Countly.sharedInstance()?.views()?.recordView("Account")
    }

    /**
     * Used after a successful cart purchase. It refetches the user and marks only index 0 as
     * selected. For a list of three categories, flags become true, false, false. It then pushes
     * the list back to the view model and redraws the category list directly.
     */
    private fun reload(){
        viewModel?.fetchAuthUserDetail()
        var data = viewModel?.categories?.value ?: emptyList()
        data.forEachIndexed { index, model -> model.isSelected = index == 0 }
        viewModel?.setCategories(data)
        setPrimaryCategories(data)
    }

    private fun setObservables(){
        viewModel?.categories?.observe(viewLifecycleOwner, Observer { data ->
            setPrimaryCategories(data)
        })

        // Only the first non-null field is handled, checked in this order: account, packages,
        // channels, messages, subAccounts. The account branch keeps focus where
        // performFocusRequest puts it. Every other branch then moves focus to the category list.
        // For subAccounts the payload itself is not used, because loadSubAccounts reads devices()
        // from the view model.
        viewModel?.data?.observe(viewLifecycleOwner, Observer { data ->
            if( data?.account != null ){
                loadAccount(data.account!!)
            }else if( data?.packages != null ){
                loadPackages(data.packages!!)
                binding?.categoryRecyclerView?.requestFocus()
            }else if( data?.channels != null ){
                loadChannels(data.channels!!)
                binding?.categoryRecyclerView?.requestFocus()
            }else if(data?.messages != null ){
                loadMessages(data.messages!!)
                binding?.categoryRecyclerView?.requestFocus()
            }else if( data?.subAccounts != null ){
                loadSubAccounts()
                binding?.categoryRecyclerView?.requestFocus()
            }
        })
    }

    /**
     * Builds a new ConcatAdapter on each call. It holds the account header and, for non-guest
     * users, one horizontal profile row. Calling it again after a profile change replaces the
     * whole adapter, so selection flags are recomputed.
     */
    private fun loadAccount(auth: User){
        // Isolated view types keep each child adapter's view type ids separate, so header and row
        // adapters can reuse the same ids without clashing.
        val config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .build()
        val concatAdapter = ConcatAdapter(config)

        val headerAdapter = AccountHeaderAdapter(auth).apply {
            menuFocusOutListener(this@HomeAccountFragment as MenuFocusOutListener)
            accountListener = SharedCallback { accountActionListener(it) }
        }
        concatAdapter.addAdapter(headerAdapter)

        if (!auth.isGuest()){
            // The profiles are copied into a new mutable list, so appending the create item does
            // not touch auth.profiles. A null profile list becomes an empty list, leaving only the
            // create item.
            val items = auth.profiles?.toMutableList() ?: mutableListOf()
            val profile = SharedManager.authContentProfile()
            // Exactly the profiles whose id equals the active content profile id are marked
            // selected. With no active profile, none are marked.
            items.forEach { it.isSelected = profile != null && profile.id == it.id }
            // Trailing item that opens profile creation
            val create = AccountProfileModel(
                -1L,
                getString(R.string.account_profile_create),
                "~profile_add",
                "A",
                true,
                false,
                false
            ).apply {
                // The tag, not the -1 id, is what both callbacks check to tell the create item
                // apart from real profiles.
                tag = "add_profile"
            }
            items.add(create)

            val adapter = ProfileHorizontalListAdapter(
                stateHolder, HorizontalListConfig(
                    animateFocusChanges = SharedManager.cache.animationEnable,
                    itemLayoutId = com.syveria.android.tv.R.layout.profile_holder
                )
            ).apply {
                // A long press on a real, non-default profile opens the create screen with that
                // profile in the arguments. Long presses on the create item or on the default
                // profile do nothing.
                setLongPressCallback {
                    if ( it.tag != "add_profile" && !it.default )
                        findNavController().navigate( com.syveria.android.tv.R.id.nav_profile_create, bundleOf("profile" to it) )
                }
                // A click on the create item opens an empty create screen. A click on the active
                // profile does nothing. A click on any other profile hides the navigation bar and
                // asks for PIN verification before switching.
                setCallback {
                    Timber.v("${it.id} ${it.name}")
                    if( it.tag == "add_profile" ){
                        findNavController().navigate( com.syveria.android.tv.R.id.nav_profile_create )
                    }else if( SharedManager.authContentProfile()?.let { profile -> it.id == profile.id } != true ){
                        (activity as? HomeActivity)?.hideNavigationBar()
                        // The lock reports the mode it finished in. Only VERIFICATION switches the
                        // profile. CREATE_PIN is only logged, and both modes restore the
                        // navigation bar.
                        binding?.lockLayout?.showLock(PinMode.VERIFICATION){ mode ->
                            (activity as? HomeActivity)?.showNavigationBar()
                            if (mode == PinMode.CREATE_PIN) {
                                Timber.v("PIN CREATE")
                            }else if (mode == PinMode.VERIFICATION) {
                                Timber.v("PIN VERIFICATION")
                                SharedManager.updateAccountProfile(it)
                                parentActivity()?.showNotification(getString(R.string.account_profile_changed_successfully))
                                // Rebuilds the list from the same auth object. The selected flag
                                // now follows the newly stored content profile.
                                loadAccount(auth)
                            }
                        }
                    }
                }
            }
            concatAdapter.addAdapter(adapter)
            // The whole profile row is one ListModel with id "profiles", carrying a copy of the
            // items including the trailing create entry.
            adapter.submitList(
                mutableListOf(
                    ListModel("profiles", getString(R.string.account_profiles), getString(
                        R.string.account_profiles_detail), data = items.toMutableList())
                )
            )
        }

        // Focus is requested before the adapter is swapped in, and it is skipped on hot reload
        // arguments.
        performFocusRequest()
        binding?.recyclerView?.adapter = concatAdapter
    }

    /**
     * Shows either an empty-state header or a CasMessageAdapter, replacing whatever adapter the
     * main list had.
     */
    private fun loadMessages(messages: List<CasMessageModel>){
        val signature = viewModel?.account()?.stbDevice?.signature
        // When the account's STB device has a signature and the local properties contain
        // "home_account_factory_plan", the empty-messages state is shown whatever the messages
        // list holds.
        if(signature != null && SharedManager.local.properties.containsKey("home_account_factory_plan")){
            binding?.recyclerView?.adapter = EmptyHeaderAdapter(
                state = EmptyStateData(
                    title = getString(R.string.account_no_messages),
                    message = getString(R.string.account_no_message_summary))
            )
        }else{
            if( messages.isNullOrEmpty() ){
                binding?.recyclerView?.adapter = EmptyHeaderAdapter(
                    state = EmptyStateData(
                        title = getString(R.string.account_no_messages),
                        message = getString(R.string.account_no_message_summary))
                )

            }else{
                val adapter = CasMessageAdapter()
                adapter.submitList(messages)
                binding?.recyclerView?.adapter = adapter
            }
        }
    }

    /**
     * Builds the package section: an empty-state header or a section header with one adapter per
     * package. A purchase entry is appended after these when allowed.
     */
    private fun loadPackages(packages: List<AlacartePackage>){
        val config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .build()
        var concatAdapter = ConcatAdapter(config)

        // The two checks are complementary, so exactly one of the empty header or the package
        // section is added.
        if( packages.isNullOrEmpty() )
            concatAdapter.addAdapter(EmptyHeaderAdapter(
                state = EmptyStateData(
                    message = getString(R.string.account_package_not_found)
                )
            ))

        if(packages.isNotEmpty()){
            val header = PreferenceListHeader().apply {
                sectionTitle = getString(R.string.account_package_title)
                sectionSubTitle = getString(R.string.account_package_message)
            }
            concatAdapter.addAdapter(header)

            // map is used only for its side effect. Each package becomes its own
            // ChannelPackageHeaderAdapter, in list order.
            packages.map {
                concatAdapter.addAdapter(ChannelPackageHeaderAdapter(packageModel = it))
            }
        }
        // The purchase entry appears even when there are no packages. A null view model or account
        // passes the guest check, so payment support alone then decides.
        if ( viewModel?.account()?.isGuest() != true && SharedManager.hasPaymentSupport() ){
            concatAdapter.addAdapter(PackageAlacarteHeader(model = EmptyStateData(primaryClickListener = View.OnClickListener { v ->
                val dialog = CartFragmentDialog()
                // A true result closes the cart dialog and runs reload. A false result leaves the
                // dialog open.
                dialog.callbackListener { b ->
                    if (b) {
                        dialog.dismiss()
                        reload()
                    }
                }
                // Shown with childFragmentManager, so the dialog is owned by this fragment.
                dialog.show( childFragmentManager, "PackagePurchaseDialog" )
            })))
        }
        binding?.recyclerView?.adapter = concatAdapter
    }

    /**
     * Same layout as loadPackages, but for channels and without a purchase entry: an empty-state
     * header, or a section header followed by one ChannelPackageHeaderAdapter per channel.
     */
    private fun loadChannels(channels: List<AlacarteChannel>){
        val config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .build()
        val concatAdapter = ConcatAdapter(config)

        if( channels.isNullOrEmpty() )
            concatAdapter.addAdapter(EmptyHeaderAdapter(
                state = EmptyStateData(
                    message = getString(R.string.account_channels_not_found)
                )
            ))
        else{
            val header = PreferenceListHeader().apply {
                sectionTitle = getString(R.string.account_channel_title)
                sectionSubTitle = getString(R.string.account_channel_message)
            }
            concatAdapter.addAdapter(header)

            channels.map {
                concatAdapter.addAdapter(ChannelPackageHeaderAdapter(channel = it))
            }
        }

        binding?.recyclerView?.adapter = concatAdapter
    }

    /**
     * Reads the device list from the view model rather than from the observed data. This lets the
     * delete callback call it again to redraw after a removal.
     */
    internal fun loadSubAccounts(){
        val config = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(true)
            .build()
        var concatAdapter = ConcatAdapter(config)

        val linkedDevices = viewModel?.devices() ?: mutableListOf()
        if( linkedDevices.isNullOrEmpty() )
            concatAdapter.addAdapter(
                EmptyHeaderAdapter(
                    state = EmptyStateData(
                        message = getString(R.string.account_linked_not_found)
                    )
                ))
        else{
            // Focus limits are set only when devices exist. When the empty state is shown, the
            // list keeps its previous focus settings.
            binding?.recyclerView?.setFocusOutSideAllowed(false, false)
            binding?.recyclerView?.setFocusOutAllowed(true, false)

            // Each device row opens a confirm dialog titled with the device model, or "Device"
            // when the model is null. Only code 0 acts, and any other code closes without action.
            val deviceAdapter = DeviceDataAdapter(callback = {
                val items = arrayListOf(OptionListItem(id = "1", name = getString(R.string.logout_action_yes)),
                    OptionListItem(id = "2", name = getString(R.string.logout_action_no)))
                showDialog(it.model ?: "Device", getString(R.string.logout_device), items){ code ->
                    if (code == 0){
                        // Choosing the device whose uuid equals the stored SYVERIA_DEVICE_ID logs
                        // out this whole session. Any other device is logged out remotely using
                        // the account username.
                        if (it.uuid == StoreKey.SYVERIA_DEVICE_ID.asString()){
                            onDeviceLogout()
                        }else{
                            val token = SharedManager.authAccount()?.username ?: ""
                            OmsManager.deviceLogout(
                                token,
                                it.id,
                                object : Callback<DeviceLogoutResponse> {
                                    override fun onFailure(call: Call<DeviceLogoutResponse>, t: Throwable) {
                                        t.printStackTrace()
                                    }

                                    override fun onResponse(
                                        call: Call<DeviceLogoutResponse>,
                                        response: Response<DeviceLogoutResponse>
                                    ) {
                                        // The device leaves the view model only on a successful
                                        // response. The list is rebuilt after any response, but
                                        // onFailure does not redraw.
                                        if (response.isSuccessful) viewModel?.removeDevice(it)
                                        loadSubAccounts()
                                    }
                                }
                        ) }
                    }
                }
            })

            deviceAdapter.submitList(linkedDevices)

            concatAdapter.addAdapter(deviceAdapter)
        }

        binding?.recyclerView?.adapter = concatAdapter
    }

    /**
     * Handles the action strings emitted by the account header. Strings other than "logout",
     * "signup" and "redeemCode" are ignored.
     */
    private fun accountActionListener(action: String){
        when(action){
            "logout" -> {
                val items = arrayListOf(OptionListItem(id = "1", name = getString(R.string.logout_action_yes)),
                    OptionListItem(id = "2", name = getString(R.string.logout_action_no)))
                showDialog(getString(R.string.logout), getString(R.string.logout_confirm_summary), items){ code ->
                    if (code == 0){
                        OmsManager.logout(object : Callback<BaseResponse> {
                            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                                t.printStackTrace()
                            }

                            override fun onResponse(
                                call: Call<BaseResponse>,
                                response: Response<BaseResponse>
                            ) {
                                // The access token is removed on any HTTP response, successful or
                                // not. A transport failure only prints the stack trace and keeps
                                // the token.
                                StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()
                                // isAdded guards navigation because the response can arrive after
                                // the fragment has left. Popping up to tv_navigation_root
                                // inclusively with single top leaves the loading screen as the
                                // only destination.
                                if (isAdded) findNavController().navigate( com.syveria.android.tv.R.id.nav_loading, null, NavOptions.Builder().setLaunchSingleTop( true ).setPopUpTo( com.syveria.android.tv.R.id.tv_navigation_root, true, false ).build(), null)
                            }
                        })
                    }
                }
            }
            "signup" -> {
                findNavController().navigate( com.syveria.android.tv.R.id.nav_auth_mobile_email )
            }
            "redeemCode" -> {
                findNavController().navigate( com.syveria.android.tv.R.id.nav_redeem_code )
            }
        }
    }

    /**
     * The RecyclerView's own adapter decides between update and first setup. After the view is
     * recreated the new list has no adapter, so a fresh MediaCategoryAdapter and key listener are
     * installed even if the old field is set.
     */
    private fun setPrimaryCategories(categories: List<MovieCategoryFilter>) {
        val adapter = binding?.categoryRecyclerView?.adapter
        if (adapter != null ){
            mediaCategoryAdapter?.submitList(categories)
            // notifyDataSetChanged forces a full rebind. reload changes isSelected on the same
            // objects, and list diffing may not see that change.
            mediaCategoryAdapter?.notifyDataSetChanged()
        }else{
            mediaCategoryAdapter = MediaCategoryAdapter(listener = object :
                OnCategoryItemClickListener{
                override fun onCategoryClick(category: MovieCategoryFilter) {
                    // Category clicks go only to the view model. The main list changes later
                    // through the data observer.
                    viewModel?.loadCategory(category)
                }
            })
            mediaCategoryAdapter?.submitList(categories)

            binding?.categoryRecyclerView?.setHasFixedSize(true)
            binding?.categoryRecyclerView?.adapter = mediaCategoryAdapter
            binding?.categoryRecyclerView?.visibility = View.VISIBLE

            // Only left presses on position 0 are consumed. Every other key, including left on
            // later positions, goes on to normal DPAD handling.
            binding?.categoryRecyclerView?.setOnKeyInterceptListener(object : DpadRecyclerView.OnKeyInterceptListener {
                override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                    // Left on the first category opens the navigation bar
                    if (binding?.categoryRecyclerView?.selectedPosition == 0 && event.keycodeLeftDpad()) {
                        openNavigationBar()
                        return true
                    }
                    return false
                }
            })
        }
    }

    /**
     * Two spacing decorations share one spacing value. The first spaces every item after position
     * 0, or every item when showHeader is false. The second, created with 0 as its second
     * argument, applies only to position 0.
     */
    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        recyclerView?.run {
            if (!showHeader) {
                setParentAlignment(ParentAlignment(ParentAlignment.Edge.NONE))
            }
            val decoration = DpadLinearSpacingDecoration.create(
                resources.getDimensionPixelOffset(R.dimen.grid_item_spacing)
            )

            decoration.setSpacingLookup(object : DpadSpacingLookup {
                override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean {
                    return !showHeader || viewHolder.absoluteAdapterPosition > 0
                }
            })
            addItemDecoration(decoration)

            if (showHeader) {
                addItemDecoration(
                    DpadLinearSpacingDecoration.create(
                        resources.getDimensionPixelOffset(R.dimen.grid_item_spacing),
                        0
                    ).apply {
                        setSpacingLookup(object : DpadSpacingLookup {
                            override fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean {
                                return viewHolder.absoluteAdapterPosition == 0
                            }
                        })
                    })
            }
            // Restores a remembered selection on the rebuilt list. It has no effect while
            // selectedPosition stays -1.
            if (this@HomeAccountFragment.selectedPosition != -1) {
                setSelectedPosition(this@HomeAccountFragment.selectedPosition)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The key listener is cleared as the view goes away, so the old category list no longer
        // calls back into this fragment.
        binding?.categoryRecyclerView?.setOnKeyInterceptListener ( null )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Logs out the current session without a further prompt, since the device dialog already
     * confirmed. The token is removed on any response, then navigation resets to the loading
     * screen if the fragment is still added.
     */
    internal fun onDeviceLogout(){
        OmsManager.logout(object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>
            ) {
                StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()
                if (isAdded) findNavController().navigate( com.syveria.android.tv.R.id.nav_loading, null, NavOptions.Builder().setLaunchSingleTop( true ).setPopUpTo( com.syveria.android.tv.R.id.tv_navigation_root, true, false ).build(), null)
            }
        })
    }
}
