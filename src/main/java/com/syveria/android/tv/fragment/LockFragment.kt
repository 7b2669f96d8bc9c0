package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.widget.ParentLockLayout
import com.syveria.android.tv.widget.PinMode
import com.syveria.resources.R

/**
 * Dialog that asks for the profile PIN before restricted content opens. The callback fires only
 * after the PIN has been verified (or, when none is stored yet, created); Back closes the dialog
 * without calling it.
 */
class LockFragment : DialogFragment() {
    private var lockLayout: ParentLockLayout? = null

    internal var callback: SharedCallback<Boolean>? = null
    fun callbackListener(callback: SharedCallback<Boolean>) {
        this.callback = callback
    }

    override fun getTheme(): Int {
        return R.style.Theme_SyveRia_Dialog_Transparent
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ParentLockLayout(inflater.context, null, 0).also { lockLayout = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lockLayout?.showLock(PinMode.VERIFICATION) {
            callback?.onCallback(true)
        }
    }

    override fun onDestroyView() {
        lockLayout = null
        super.onDestroyView()
    }
}
