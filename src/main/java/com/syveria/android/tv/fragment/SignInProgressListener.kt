/*
 * Reports the outcome of a synchronization task back to the voucher redeem fragment. A failure
 * shows a readable error message in the fragment, and completion moves to the home screen and
 * starts the activity's services.
 */
package com.syveria.android.tv.fragment

import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R

class SignInProgressListener(private val fragment: VoucherRedeemFragment) : ProgressListener {
    override fun onError(throwable: Throwable) {
        super.onError(throwable)
        throwable.printStackTrace()
        fragment.errorView(NetworkRequestError(throwable).message)
    }

    override fun onTaskComplete() {
        // Pops back to and including the redeem destination, so pressing back from home does not
        // reopen code entry.
        fragment.findNavController().navigate(
            R.id.nav_home_fragment,
            null,
            NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.nav_redeem_code, true)
                .build()
        )
        (fragment.activity as? HomeActivity)?.initServices()
    }

    override fun onTaskProgressUpdate(progress: Int) {
    }
}
