/*
 * Shows a titled grid of fixed app tiles and picks the set from the "type" argument. "games"
 * builds two game tiles that open dialog fragments, and "mb-smart-homes" builds three tiles that
 * launch installed packages. onViewCreated first sets the title and the grid layout, then builds
 * the list and its adapter for the type, and last moves focus to the grid. Any other type, or no
 * arguments, leaves the grid without an adapter. The binding is reached only through safe calls,
 * so each step is skipped while it is null.
 */
package com.syveria.android.tv.fragment.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.spacing.DpadGridSpacingDecoration
import com.syveria.android.sdk.model.AppStoreMetaModel
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.tv.R
import com.syveria.android.tv.adapter.holder.shared.AppStoreListAdapter
import com.syveria.android.tv.databinding.AppStoreFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment

class GamesFragment : BaseFragment() {

    /**
     * Set in onCreateView and null before that; every use below goes through "?.", so a missing
     * view skips the step instead of throwing.
     */
    private var _binding: AppStoreFragmentBinding? = null

    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = AppStoreFragmentBinding.inflate(inflater, container, false)

        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the adapter is set, so span count and spacing are in place before the first
        // items are laid out.
        setupUi()

        // A null arguments bundle or an unknown type matches neither branch, and no adapter is
        // created.
        if (arguments?.getString("type") == "games") {
            initGameApplications()
        } else if (arguments?.getString("type") == "mb-smart-homes") {
            initSmartHomeApplications()
        }

        // Requested after the adapter is attached, so D-pad navigation starts inside the grid.
        _binding?.recyclerView?.requestFocus()
    }

    private fun setupUi() {
        _binding?.title?.text = arguments?.getString("title")
        setupRecyclerView(_binding?.recyclerView)
    }

    /**
     * Each tile keeps its target package in meta.appIdentifier, which the click handler reads;
     * version is empty and versionCode is fixed at 100 for all three.
     */
    private fun initSmartHomeApplications() {
        val items: MutableList<AppStoreModel> = mutableListOf()

        items.add(
            AppStoreModel(
                id = 1,
                name = "Smart VDB",
                meta = AppStoreMetaModel(
                    version = "",
                    versionCode = 100,
                    appIdentifier = "com.hikvision.hikconnect"
                )
            ).apply {
                appDrawableIcon = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.mb_smart_vdb
                )
            }
        )

        items.add(
            AppStoreModel(
                id = 2,
                name = "Smart Touch",
                meta = AppStoreMetaModel(
                    version = "",
                    versionCode = 100,
                    appIdentifier = "com.tuya.smartlife",
                )
            ).apply {
                appDrawableIcon =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.mb_smart_touch
                    )
            }
        )

        items.add(
            AppStoreModel(
                id = 3,
                name = "Smart Switch",
                meta = AppStoreMetaModel(
                    version = "",
                    versionCode = 100,
                    appIdentifier = "com.tinxy",
                )
            ).apply {
                appDrawableIcon =
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.mb_smart_switch
                    )
            }
        )

        // Launches the installed companion app for the selected item, if any
        val adapter = AppStoreListAdapter {
            // Items without an appIdentifier are ignored. getLaunchIntentForPackage returns null
            // when the package is not installed or has no launcher entry, and the click then does
            // nothing.
            it.meta?.appIdentifier?.let { packageName ->
                val intent = activity?.packageManager?.getLaunchIntentForPackage(packageName)
                if (intent != null) startActivity(intent)
            }
        }
        adapter.replaceList(items)
        _binding?.recyclerView?.adapter = adapter
    }

    /**
     * These tiles leave meta.appIdentifier unset and carry appPackageName instead, because the
     * click handler dispatches on id rather than launching a package.
     */
    private fun initGameApplications() {
        val items: MutableList<AppStoreModel> = mutableListOf()

        items.add(AppStoreModel(
            id = 1,
            name = "Tic Tac Toe",
            meta = AppStoreMetaModel(
                version = "1.0.0",
                versionCode = 100
            )
        ).apply {
            appDrawableIcon = ContextCompat.getDrawable(requireContext(), com.syveria.resources.R.drawable.brand_appgallery)
            appPackageName = "local.game.tic.tac.toe"
        }
        )

        items.add(AppStoreModel(
            id = 2,
            name = "2048",
            meta = AppStoreMetaModel(
                version = "1.0.0",
                versionCode = 100
            )
        ).apply {
            appDrawableIcon = ContextCompat.getDrawable(requireContext(), com.syveria.resources.R.drawable.brand_appgallery)
            appPackageName = "local.game.2048"
        }
        )

        val adapter = AppStoreListAdapter {
            // The ids are compared as Long. Id 1 opens the "TicTacGameFragment" lookup and id 2
            // the "BoardGameFragment" lookup, each shown on childFragmentManager under the same
            // tag. If the lookup yields null or a non-DialogFragment, "as?" gives null and nothing
            // is shown.
            if (it.id == 1L) {
                (context?.tvApplication()?.findFragment("TicTacGameFragment") as? DialogFragment)?.show(childFragmentManager, "TicTacGameFragment")
            } else if (it.id == 2L) {
                (context?.tvApplication()?.findFragment("BoardGameFragment") as? DialogFragment)?.show(childFragmentManager, "BoardGameFragment")
            }
        }
        adapter.replaceList(items)
        _binding?.recyclerView?.adapter = adapter
    }

    private fun setupRecyclerView(recyclerView: DpadRecyclerView?) {
        val spacing = resources.getDimensionPixelOffset(com.syveria.resources.R.dimen.dimen10dp)
        // Six columns per row, with the spacing from dimen10dp applied by the decoration on the
        // next line.
        recyclerView?.setSpanCount(6)
        recyclerView?.addItemDecoration(DpadGridSpacingDecoration.create(spacing))
    }
}
