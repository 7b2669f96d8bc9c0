/*
 * Shows a single account header row for a TV screen, with the user's name, username and region,
 * wallet balance, a sign-up or logout button, a redeem button and a subscription or voucher panel.
 * The adapter holds the user and both listeners and hands them to ViewHolder.bind on every bind.
 * While the row is selected in the dpad list, the holder makes the redeem button focusable and
 * routes DPAD-left from three views to the menu focus-out listener. Deselection undoes both.
 * Button clicks are reported through accountListener as the string codes "redeemCode", "signup" or
 * "logout".
 */
package com.syveria.android.tv.adapter.headers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.SubPositionAlignment
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.User
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.AccountHeaderHolderBinding
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.resources.R as ResourcesR

class AccountHeaderAdapter(
  private val user: User?
) : ListAdapter<Int, AccountHeaderAdapter.ViewHolder>(DIFF_CALLBACK) {

  /**
   * Read only in onBindViewHolder, so a value assigned after a bind reaches the holder at the next
   * bind.
   */
  var accountListener: SharedCallback<String>? = null
  private var menuFocusOutListener: MenuFocusOutListener? = null
  /**
   * Has the same timing rule as accountListener: set it before the row is bound, or the holder
   * keeps the older value.
   */
  fun menuFocusOutListener(listener: MenuFocusOutListener) {
    this.menuFocusOutListener = listener
  }

  class ViewHolder(
    private val binding: AccountHeaderHolderBinding
  ) : RecyclerView.ViewHolder(binding.root), DpadViewHolder {

    /**
     * Copied in bind and read when a key arrives, so the key listener always uses the value from
     * the latest bind.
     */
    private var menuFocusOutListener: MenuFocusOutListener? = null

    /**
     * Gives the dpad list two focus targets inside the row, the play and learn-more views, for its
     * alignment.
     */
    private val subPositions: List<SubPositionAlignment> = listOf(
      SubPositionAlignment(focusViewId = R.id.btnPlay),
      SubPositionAlignment(focusViewId = R.id.btnLearnMore)
    )

    override fun getSubPositionAlignments(): List<SubPositionAlignment> {
      return subPositions
    }

    override fun onViewHolderSelectedAndAligned() {
      super.onViewHolderSelectedAndAligned()
    }

    /**
     * Reverses onViewHolderSelected. The redeem button stops taking focus, and the key listeners
     * are removed so DPAD-left on an unselected row is no longer forwarded.
     */
    override fun onViewHolderDeselected() {
      super.onViewHolderDeselected()
      binding.btnRedeemCode.isFocusable = false
      binding.btnRedeemCode.isFocusableInTouchMode = false

      binding.textTitle.setOnKeyListener(null)
      binding.btnSignUp.setOnKeyListener(null)
      binding.textSubscription.setOnKeyListener(null)

    }

    override fun onViewHolderSelected() {
      super.onViewHolderSelected()

      binding.btnRedeemCode.isFocusable = true
      binding.btnRedeemCode.isFocusableInTouchMode = true

      // Pressing DPAD left moves the focus out to the menu
      val listener = View.OnKeyListener { _, _, event ->
        if (event!!.keycodeLeftDpad()) {
          menuFocusOutListener?.onFocusOutListener()
          return@OnKeyListener true
        }

        false
      }

      binding.textTitle.setOnKeyListener(listener)
      binding.btnSignUp.setOnKeyListener(listener)
      binding.textSubscription.setOnKeyListener(listener)

    }

    fun bind(
      user: User?,
      accountListener: SharedCallback<String>?,
      menuFocusOutListener: MenuFocusOutListener?
    ) {

      this.menuFocusOutListener = menuFocusOutListener

      // Username alone is the default. A region overrides region_code, so username "amy" with
      // region "North" shows "amy - North".
      binding.textTitle.setText(user?.name)
      binding.textSubTitle.setText(user?.username)
      if (user?.stbDevice?.stbMeta?.region != null) {
        binding.textSubTitle.setText("${user.username} - ${user.stbDevice?.stbMeta?.region}")
      } else if (user?.stbDevice?.stbMeta?.region_code != null) {
        binding.textSubTitle.setText("${user.username} - ${user.stbDevice?.stbMeta?.region_code}")
      }
      // When the user or wallet is null, the format argument is null.
      binding.textWalletInfo
        .setText(
          binding.root.context.getString(
            ResourcesR.string.account_wallet_balance,
            user?.userWallet?.balanceFloat
          )
        )

      // A provider of "guest" picks both this label and the signup action below. Any other
      // provider, including a null user, gets logout.
      binding.btnSignUp.setText(
        if (user?.provider == "guest") binding.btnSignUp.context.getString(ResourcesR.string.common_signup) else
          binding.btnSignUp.context.getString(ResourcesR.string.logout)
      )

      binding.btnRedeemCode.setOnClickListener {
        accountListener?.onCallback("redeemCode")
      }

      if (user?.provider == "guest") {

        binding.btnSignUp.setOnClickListener {
          accountListener?.onCallback("signup")
        }

      } else {

        binding.btnSignUp.setOnClickListener {
          accountListener?.onCallback("logout")
        }

      }

      // Subscription Expiry
      if (
        SharedManager.local.properties.containsKey("account_stb_expiry")
      ) {

        binding.voucherInfo.visibility = View.VISIBLE
        // The date comes from SharedManager.authAccount(), not from the adapter's user. Only the
        // part before the first 'T' is kept, so "abcTdef" gives "abc". A null date leaves the
        // balance text unchanged.
        SharedManager.authAccount()?.stbDevice?.deactivationDate?.split('T')?.firstOrNull()?.let {
          binding.voucherBalance.setText(
            binding.root.context.getString(
              ResourcesR.string.account_expires_on,
              it
            )
          )
        }

        // Factory Plan
      } else if (
        user?.stbDevice?.signature != null && SharedManager.local.properties.containsKey("home_account_factory_plan")
      ) {

        binding.voucherInfo.visibility = View.VISIBLE
        binding.textSubscription.setText("FACTORY PLAN")
        binding.voucherBalance.visibility = View.GONE
        binding.voucherRedeemCode.visibility = View.GONE

        // Subscription Expired
      } else if (
        user?.stbDevice?.alacartePackages != null && user.stbDevice?.alacartePackages?.isEmpty() == true && SharedManager.local.properties.containsKey(
          "home_account_subscription_expired"
        )
      ) {

        binding.voucherInfo.visibility = View.VISIBLE
        binding.textSubscription.setText("Subscription Expired")
        binding.voucherBalance.setText("Its urgent to load more credit to your account now.")
        binding.voucherRedeemCode.visibility = View.GONE

        // Voucher Redeem
      } else if (user?.customMeta?.get("voucher_balance") != null) {

        binding.voucherInfo.visibility = View.VISIBLE
        binding.voucherBalance.setText(user.customMeta?.get("voucher_balance"))
        // voucher_subscription may be absent, in which case setText receives null.
        binding.voucherRedeemCode.setText(user.customMeta?.get("voucher_subscription"))

      }

    }

  }

  companion object {
    /**
     * Items are plain Ints, so both identity and contents are value equality.
     */
    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Int>() {
      override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
      }

      override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val binding =
      AccountHeaderHolderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return ViewHolder(binding)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The position is ignored, and every bind shows the same user.
    holder.bind(user, accountListener, menuFocusOutListener)
  }

  override fun getItemCount(): Int {
    // The row count is fixed at one, whatever list is submitted.
    return 1
  }
}
