/*
 * Forwards Messages to a FingerPrintView held through a WeakReference, dropping them once the view
 * is gone; the CasPushMessage comes from the "msg" data key, read with the typed lookup on API 33
 * and later.
 */
package com.syveria.android.tv.widget.fp

import android.os.Build
import android.os.Handler
import android.os.Message
import com.syveria.android.sdk.model.CasPushMessage
import java.lang.ref.WeakReference

internal class FingerPrintViewHandler(reference: FingerPrintView) : Handler() {
    private val weakReference: WeakReference<FingerPrintView>

    init {
        weakReference = WeakReference(reference)
    }

    override fun handleMessage(msg: Message) {
        val reference = weakReference.get() ?: return
        val parcelable: CasPushMessage? = if (Build.VERSION.SDK_INT >= 33) {
            msg.data.getParcelable("msg", CasPushMessage::class.java)
        } else {
            msg.data.getParcelable("msg")
        }
        // Codes 1000 and 2000 share one action, as do 1001 and 2001; any other code is ignored.
        when (msg.what) {
            1000, 2000 -> {
                reference.startFingerPrintOffDuration(parcelable)
            }

            1001, 2001 -> {
                reference.showOperatorMessage(false, parcelable)
            }
        }
    }
}
