/*
 * Collects a four-digit PIN from an on-screen keyboard, then either checks it against the PIN
 * stored under StoreKey.PREFS_PROFILE_SECRET_PIN or, in creation mode, asks for it twice and
 * stores it. showLock records the callback and mode, arms the keyboard and shows the layout. Each
 * key press fills the next digit box, and the fourth key sends the code to processPin. A
 * successful check dismisses the layout and then calls the callback; a failed check only resets
 * the boxes with a message, so the lock stays open. The typed digits, the first creation entry and
 * the mode are shared state across these calls.
 */
package com.syveria.android.tv.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.toCommaList
import com.syveria.android.tv.databinding.ParentLockLayoutBinding
import com.syveria.android.tv.listeners.KeyboardKeyPressListener
import com.syveria.resources.R

import timber.log.Timber

class ParentLockLayout : FrameLayout {
    private val binding: ParentLockLayoutBinding
    /**
     * Digits typed so far. The list is emptied after every fourth key and on dismissal, so it
     * holds at most four entries when processed.
     */
    private var codes: MutableList<String> = mutableListOf()
    /**
     * While a PIN is being created, an empty value means the next four digits are the first entry.
     * A non-empty value means they are the confirmation.
     */
    private var firstPinSecret: String = ""
    private var callback: SharedCallback<PinMode>? = null
    /**
     * Read by processPin. showLock may overwrite the requested mode with CREATE_PIN.
     */
    private var pinMode: PinMode = PinMode.VERIFICATION

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        binding = ParentLockLayoutBinding.inflate(
            LayoutInflater.from(getContext()),
            this,
            true
        )
        initView(context)
    }

    private fun initView(context: Context) {

    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        initView(context)
    }

    fun dismissLayout() {
        this.isEnabled = false
        reset()
        codes.clear()
        // Clearing this makes an unfinished creation start over at the next showLock. pinMode is
        // left as it was.
        firstPinSecret = ""
        this.visibility = GONE
    }

    fun showLock(mode: PinMode = PinMode.VERIFICATION, callback: SharedCallback<PinMode>) {
        this.callback = callback
        pinMode = mode
        // Without a stored PIN the lock always switches to PIN creation
        val message = if (pinMode == PinMode.CREATE_PIN || StoreKey.PREFS_PROFILE_SECRET_PIN.asString().isEmpty()) {
            pinMode = PinMode.CREATE_PIN
            "Create PIN"
        } else null
        // In creation mode the message card shows "Create PIN". Otherwise a null message hides the
        // card.
        reset(message)
        binding.searchKeyboardView.initKeyboard(object : KeyboardKeyPressListener {
            override fun onKeyPressed(key: String) {
                keyboardKeyPressed(key)
            }
        })
        this.visibility = VISIBLE
        // Focus goes back to the keyboard 450 ms after the layout is made visible, not right away.
        binding.searchKeyboardView.postDelayed({
            binding.searchKeyboardView.restoreFocus()
        }, 450)
    }

    private fun commitTransaction() {
        // Dismissal runs before the callback. The callback therefore sees the lock already hidden,
        // and it receives the mode actually used, for example CREATE_PIN when VERIFICATION was
        // requested but no PIN was stored.
        dismissLayout()
        callback?.onCallback(pinMode)
    }

    private fun keyboardKeyPressed(key: String) {
        codes.add(key)
        // Each of sizes 1 to 4 marks its own box with the active border and an asterisk, never the
        // digit itself.
        when (codes.size) {
            1 -> {
                binding.codeOne.background =
                    ContextCompat.getDrawable(context, R.drawable.border_bottom_active)
                binding.codeOne.text = "*"
            }
            2 -> {
                binding.codeTwo.background =
                    ContextCompat.getDrawable(context, R.drawable.border_bottom_active)
                binding.codeTwo.text = "*"
            }
            3 -> {
                binding.codeThree.background =
                    ContextCompat.getDrawable(context, R.drawable.border_bottom_active)
                binding.codeThree.text = "*"
            }
            4 -> {
                binding.codeFour.background =
                    ContextCompat.getDrawable(context, R.drawable.border_bottom_active)
                binding.codeFour.text = "*"
            }
        }
        if (codes.size == 4) {
            // The digits are joined by toCommaList, and every ", " separator is then removed to
            // form the code string.
            val code = codes.toCommaList()
            processPin(code.replace(", ", ""))
            // The list is cleared whatever the outcome, so a wrong entry restarts from the first
            // box. processPin resets the boxes on every path that handles a mode.
            codes.clear()
        }
    }

    private fun processPin(code: String) {
        Timber.v("Process Code: $code")
        when (pinMode) {
            PinMode.VERIFICATION -> {
                // Plain string equality against the stored PIN. A mismatch leaves the lock open
                // for another try.
                if (StoreKey.PREFS_PROFILE_SECRET_PIN.asString() == code) {
                    Timber.v("PIN Verified.")
                    commitTransaction()
                } else {
                    reset(context.getString(R.string.pin_error_incorrect))
                }
            }
            PinMode.CREATE_PIN -> {
                if (firstPinSecret.isEmpty()) {
                    this.firstPinSecret = code
                    reset(context.getString(R.string.pin_enter_confirmation))
                } else {
                    // On a mismatch firstPinSecret is kept, so the user retries only the
                    // confirmation, not the first entry.
                    if (firstPinSecret == code) {
                        // The PIN is written only when the confirmation matches the first entry.
                        StoreKey.PREFS_PROFILE_SECRET_PIN.putString(code)
                        Timber.v(context.getString(R.string.pin_created_successfully))
                        commitTransaction()
                    } else {
                        reset(context.getString(R.string.pin_error_incorrect_confirmation))
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Empties all four boxes and restores the plain border. A null message hides the message card.
     */
    private fun reset(message: String? = null) {
        binding.messageCard.visibility = if (message == null) GONE else VISIBLE
        binding.textMessage.text = message
        binding.codeOne.text = ""
        binding.codeTwo.text = ""
        binding.codeThree.text = ""
        binding.codeFour.text = ""
        // One drawable instance is shared by all four boxes.
        val border = ContextCompat.getDrawable(context, R.drawable.border_bottom)
        binding.codeOne.background = border
        binding.codeTwo.background = border
        binding.codeThree.background = border
        binding.codeFour.background = border
    }

}
