/*
 * Shows the store's application catalogue as a six-column D-pad grid and opens a detail screen for
 * the chosen app. The view model is fetched in onCreate and the binding is inflated in
 * onCreateView. onViewCreated then sets up the grid, subscribes to the catalogue and focuses the
 * grid. Each catalogue emission is marked with installed versions from the package manager before
 * a fresh adapter is built and attached.
 */
package com.syveria.android.tv.fragment.menu

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.android.tv.adapter.holder.shared.AppStoreListAdapter
import com.syveria.android.tv.databinding.AppStoreFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.viewmodel.AppStoreViewModel
import com.syveria.android.tv.widget.DpadStateHolder
import com.syveria.resources.R
import timber.log.Timber

class AppStoreFragment : BaseFragment() {

    /**
     * Created in onCreate, so it is set before onViewCreated subscribes to it.
     */
    private var viewModel: AppStoreViewModel? = null
    private val stateHolder = DpadStateHolder()
    private var _binding: AppStoreFragmentBinding? = null
    private var selectedPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(AppStoreViewModel::class.java)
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
        initObservables()
        _binding?.recyclerView?.requestFocus()
    }

    private fun setupUi() {
        setupRecyclerView(_binding?.recyclerView)
    }

    private fun initObservables() {
        // Runs on every emission while the view exists, and each run replaces the grid's adapter
        // instead of updating the old one.
        viewModel?.storeApplications?.observe(viewLifecycleOwner) { list ->
            val mainIntent = Intent(Intent.ACTION_MAIN, null)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            val ignoreList = listOf("com.android.vending")

            // Record the installed version of every store app found among the launcher activities
            activity?.packageManager?.let { pm ->
                pm.queryIntentActivities(mainIntent, 0).forEach {
                    Timber.v("Installed Application: ${it.activityInfo.packageName}")
                    // Only the first catalogue entry whose identifier equals the launcher package
                    // is updated, and launcher packages missing from the catalogue are skipped.
                    val appModel = list.firstOrNull { app -> app.meta?.appIdentifier == it.activityInfo.packageName }
                    // The version name with its dots removed is read as a number, so "1.2.3" gives
                    // 123, while a missing name or one such as "1.0-beta" gives -1.
                    appModel?.installedVersionCode = pm.getPackageInfo(it.activityInfo.packageName, PackageManager.GET_ACTIVITIES).versionName?.replace(".", "")?.toLongOrNull() ?: -1
                }
            }

            val adapter = AppStoreListAdapter {
                val bundle = bundleOf("appStoreModel" to it)
                // The clicked model is passed to the detail screen under the key appStoreModel.
                findNavController().navigate(com.syveria.android.tv.R.id.nav_app_store_detail, bundle)
            }
            // The list is handed to the adapter only after the version loop, so the adapter sees
            // the updated entries.
            adapter.replaceList(list)
            _binding?.recyclerView?.adapter = adapter
        }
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
