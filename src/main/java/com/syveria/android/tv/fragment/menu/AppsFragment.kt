/*
 * Lists the device's TV-launchable applications as a six-column D-pad grid, led by a tile that
 * opens the app store screen. onViewCreated builds the list once, straight from the package
 * manager, with no view model or observer. Apps installed later therefore appear only when the
 * view is recreated. Clicking the store tile navigates within the app, and any other tile launches
 * its own package.
 */
package com.syveria.android.tv.fragment.menu

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.android.sdk.model.AppStoreMetaModel
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.tv.adapter.holder.shared.AppStoreListAdapter
import com.syveria.android.tv.databinding.AppStoreFragmentBinding
import com.syveria.android.tv.extension.launchApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.resources.R
import timber.log.Timber

class AppsFragment : BaseFragment() {

    private val stateHolder = DpadStateHolder()
    private var _binding: AppStoreFragmentBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AppStoreFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        getInstalledApplications()
        _binding?.recyclerView?.requestFocus()
    }

    private fun setupUi() {
        setupRecyclerView(_binding?.recyclerView)
    }

    private fun getInstalledApplications() {
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        // Only activities that declare the leanback launcher category are found, so apps without a
        // TV launcher entry are left out.
        mainIntent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        // The package com.android.vending and this app's own package are kept out of the grid.
        val ignoreList = listOf("com.android.vending", context?.packageName)
        val list = mutableListOf<AppStoreModel>()

        // The first entry (id -1) opens the app store instead of launching a package
        list.add(AppStoreModel(-1, "App Store", meta = AppStoreMetaModel("1.0.0", 100)).apply {
            appDrawableIcon = ContextCompat.getDrawable(requireContext(), R.drawable.brand_appgallery)
            appPackageName = "local.app.store.syveria"
        })

        activity?.packageManager?.apply {
            // The query returns one result per activity, so a package with several leanback
            // launcher activities gets one tile for each of them.
            queryIntentActivities(mainIntent, 0).filter {
                !ignoreList.contains(it.activityInfo.packageName)
            }.forEach {
                Timber.v("Installed Application: ${it.activityInfo.packageName}")
                val packageName = it.activityInfo.packageName
                val packageInfo = getPackageInfo(it.activityInfo.packageName, PackageManager.GET_ACTIVITIES)
                val name = getApplicationLabel(getApplicationInfo(packageName, PackageManager.GET_META_DATA))
                // Every installed tile gets id 1, which only has to differ from -1 for the click
                // handler below to launch it.
                list.add(AppStoreModel(1, name.toString()).also { model ->
                    model.appDrawableIcon = getApplicationBanner(packageName)
                    model.appPackageName = packageName
                    // The raw version name is kept as text here, and nothing is parsed into a
                    // number.
                    model.installedVersion = packageInfo.versionName
                })
            }
        }

        val adapter = AppStoreListAdapter {
            // Tiles are told apart by id alone: -1 opens the store screen through navigation, and
            // any other id launches the stored package name.
            when (it.id) {
                -1L -> findNavController().navigate(com.syveria.android.tv.R.id.nav_app_store)
                else -> context?.launchApplication(it.appPackageName)
            }
        }
        adapter.replaceList(list)
        _binding?.recyclerView?.adapter = adapter
    }

    @Suppress("SameParameterValue")
    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        val offset = resources.getDimensionPixelOffset(R.dimen.dimen10dp)

        recyclerView?.apply {
            setSpanCount(6)
            addItemDecoration(
                DpadGridSpacingDecoration.create(offset)
            )
        }
    }

    fun hasHeader(): Boolean {
        return false
    }

    override fun hasNavigationBar(): Boolean {
        return false
    }

}
