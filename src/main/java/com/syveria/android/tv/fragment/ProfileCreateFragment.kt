/*
 * Lets the user create a new account profile, or edit the one passed in the "profile" argument, on
 * a focus-driven screen. onViewCreated loads that profile or builds a default one, then wires
 * focus highlighting and click handlers on three option cards. The kids and PIN toggles change the
 * shared profile field in place and redraw through updateLayout. Submit reads the name and the
 * rating text into an AccountProfileForm and calls OmsManager to update or create. The callback
 * clears the loading state, then either shows an error through errorView or posts the
 * "AccountProfile" result and navigates up.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.AccountProfileForm
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.ProfileCreateFragmentBinding
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.android.tv.widget.utils.viewBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileCreateFragment : Fragment(R.layout.profile_create_fragment) {

    private val binding by viewBinding(ProfileCreateFragmentBinding::bind)

    /**
     * Assigned in onViewCreated before any listener can run, and later changed in place by the
     * toggle handlers; the submit handler reads its id and flags.
     */
    private lateinit var profile: AccountProfileModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Edit mode needs the "profile" key; the !! means a key that maps to null throws instead
        // of falling back to create mode.
        if (arguments != null && requireArguments().containsKey("profile")) {
            profile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("profile", AccountProfileModel::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getParcelable<AccountProfileModel>("profile")!!
            }
            binding.inputCustomerName.setText(profile.name)
            binding.btnContentRating.setText(profile.contentRating)
            binding.btnSubmit.setText(getString(com.syveria.resources.R.string.account_profile_update))
        } else {
            // An id of -1 marks a new profile, because the submit handler only sends an update
            // when the id is above zero.
            profile = AccountProfileModel(
                id = -1,
                name = "",
                contentRating = "U",
                parentalLock = true,
                isKids = true,
            )
        }

        // Posted, so the toggle colours are applied in a later pass; for a kids profile this also
        // replaces the rating text set above with "U".
        binding.root.post { updateLayout() }

        // Focused cards get the lighter background and lose it on blur; the rating and PIN cards
        // below repeat this pattern.
        binding.layoutKidsOption.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.layoutKidsOption.setCardBackgroundColor(
                    ContextCompat.getColor(
                        v.context,
                        com.syveria.resources.R.color.background_lighter,
                    ),
                )
            } else {
                binding.layoutKidsOption.setCardBackgroundColor(null)
            }
        }
        binding.layoutKidsOption.setOnClickListener {
            // Flipping to kids forces the rating text to "U" through updateLayout; flipping back
            // keeps "U" until the user picks another rating.
            profile.isKids = !profile.isKids
            updateLayout()
        }

        binding.layoutContentRating.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.layoutContentRating.setCardBackgroundColor(
                    ContextCompat.getColor(
                        v.context,
                        com.syveria.resources.R.color.background_lighter,
                    ),
                )
            } else {
                binding.layoutContentRating.setCardBackgroundColor(null)
            }
        }
        binding.layoutContentRating.setOnClickListener {
            // Kids profiles are fixed to the "U" rating
            if (profile.isKids) {
                return@setOnClickListener
            }
            // With no configuration or no rating list, the dialog gets an empty option list.
            val options = SharedManager.safeOmsConfiguration()?.contentRatings?.map {
                OptionListItem(it.name, it.name)
            } ?: emptyList()
            val dialog = OptionDialogFragment()
            val args = Bundle()
            args.putSerializable("type", OptionDialogType.CONFIRM)
            args.putString("title", getString(com.syveria.resources.R.string.account_profile_select_content_rating_dialog))
            args.putString("message", "")
            args.putParcelableArrayList("options", ArrayList(options))
            dialog.arguments = args
            // The callback value is used as an index into the same options list that was passed to
            // the dialog, so positions must match.
            dialog.selectionListener = SharedCallback {
                dialog.dismiss()
                // The button shows the rating name, and submit maps it back to a code.
                binding.btnContentRating.text = options[it].name
            }
            dialog.show(childFragmentManager, "OptionDialog")
        }

        binding.layoutPinOption.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                binding.layoutPinOption.setCardBackgroundColor(
                    ContextCompat.getColor(
                        v.context,
                        com.syveria.resources.R.color.background_lighter,
                    ),
                )
            } else {
                binding.layoutPinOption.setCardBackgroundColor(null)
            }
        }
        binding.layoutPinOption.setOnClickListener {
            profile.parentalLock = !profile.parentalLock
            updateLayout()
        }

        binding.btnSubmit.setOnClickListener {
            // The rating button text may hold a name chosen in the dialog, or a code set from
            // profile.contentRating or forced to "U". Matching on either field handles both cases,
            // and anything unmatched is sent as "U".
            val name = binding.btnContentRating.text.toString()
            // Map the displayed rating name back to its code, falling back to "U"
            val code = SharedManager.safeOmsConfiguration()?.contentRatings?.firstOrNull {
                it.name == name || it.code == name
            }?.code ?: "U"
            val form = AccountProfileForm(
                name = binding.inputCustomerName.textString(),
                isKids = profile.isKids,
                parentalLock = profile.parentalLock,
                contentRating = code,
            )
            // The button stays in its loading state until one of the callback methods clears it.
            binding.btnSubmit.setLoading(true)
            val callback = object : Callback<BaseResponse> {
                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    // The failure is recorded before the view check, so it is logged even after
                    // the screen is gone.
                    Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                    // The response can arrive after the fragment's view is destroyed, so UI
                    // updates are skipped in that case.
                    if (this@ProfileCreateFragment.view == null) return
                    binding.btnSubmit.setLoading(false)
                    errorView(NetworkRequestError(t).message)
                }

                override fun onResponse(
                    call: Call<BaseResponse>,
                    response: Response<BaseResponse>,
                ) {
                    if (this@ProfileCreateFragment.view == null) return
                    binding.btnSubmit.setLoading(false)
                    // On success the server message is shown, or a local fallback if there is
                    // none. An empty "AccountProfile" result is posted for any listener, and the
                    // screen is popped.
                    if (response.isSuccessful) {
                        (activity as? HomeActivity)?.showNotification(
                            response.body()?.message ?: getString(com.syveria.resources.R.string.account_profile_updated_successfully),
                        )
                        setFragmentResult("AccountProfile", Bundle())
                        findNavController().navigateUp()
                    } else {
                        // If the error body is missing, or its parsed message is null, errorView
                        // hides the error text instead of showing one.
                        errorView(response.errorBody()?.string()?.toApiError(response.code())?.message)
                    }
                }
            }
            // Positive ids update the existing profile; the default id of -1 creates a new one.
            if (profile.id > 0) {
                OmsManager.accountProfileUpdate(
                    profile.id.toString(),
                    form,
                    callback,
                )
            } else {
                OmsManager.accountProfileCreate(
                    form,
                    callback,
                )
            }
        }

        // Focus request is posted, so it runs once the input can take focus.
        binding.inputCustomerName.post {
            binding.inputCustomerName.requestFocus()
        }
    }

    /**
     * Marks the chosen half of each yes/no pair with the accent background and black text, and the
     * other half with the plain background and white text. Run after every toggle and once on
     * start.
     */
    private fun updateLayout() {
        if (profile.isKids) {
            binding.btnKidPositive.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutKidsOption.context,
                    com.syveria.resources.R.color.accent_color,
                ),
            )
            binding.btnKidPositive.setTextColor(Color.BLACK)
            binding.btnKidNegative.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutKidsOption.context,
                    com.syveria.resources.R.color.background,
                ),
            )
            binding.btnKidNegative.setTextColor(Color.WHITE)

            // Kids profiles always show "U", which submit sends as the "U" code.
            binding.btnContentRating.text = "U"
        } else {
            binding.btnKidPositive.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutKidsOption.context,
                    com.syveria.resources.R.color.background,
                ),
            )
            binding.btnKidPositive.setTextColor(Color.WHITE)
            binding.btnKidNegative.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutKidsOption.context,
                    com.syveria.resources.R.color.accent_color,
                ),
            )
            binding.btnKidNegative.setTextColor(Color.BLACK)
        }

        // Same colouring for the PIN pair, driven by parentalLock.
        if (profile.parentalLock) {
            binding.btnPinPositive.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutPinOption.context,
                    com.syveria.resources.R.color.accent_color,
                ),
            )
            binding.btnPinPositive.setTextColor(Color.BLACK)
            binding.btnPinNegative.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutPinOption.context,
                    com.syveria.resources.R.color.background,
                ),
            )
            binding.btnPinNegative.setTextColor(Color.WHITE)
        } else {
            binding.btnPinPositive.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutPinOption.context,
                    com.syveria.resources.R.color.background,
                ),
            )
            binding.btnPinPositive.setTextColor(Color.WHITE)
            binding.btnPinNegative.setBackgroundColor(
                ContextCompat.getColor(
                    binding.layoutPinOption.context,
                    com.syveria.resources.R.color.accent_color,
                ),
            )
            binding.btnPinNegative.setTextColor(Color.BLACK)
        }
    }

    /**
     * Runs on every resume, so the navigation bar is hidden again after returning from another
     * screen or dialog.
     */
    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.hideNavigationBar()
        // Starts the analytics view for this screen each time it resumes.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Profile Create")
    }

    /**
     * A null value hides the error text, so a later request with no message clears an earlier
     * error.
     */
    private fun errorView(value: String?) {
        if (value != null) {
            binding.textError.visibility = View.VISIBLE
            binding.textError.text = value
        } else {
            binding.textError.visibility = View.GONE
        }
    }
}
