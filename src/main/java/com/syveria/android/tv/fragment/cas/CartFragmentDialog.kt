/*
 * Shows the shopping cart as a dialog in which the user picks products with the D-pad and checks
 * them out through a payment driver. onViewCreated installs the UI listeners, then the LiveData
 * observers for summary, products, account and loaded from the fragment-scoped CartViewModel.
 * Tapping a row in PackageDataAdapter reports its position to the products observer, which flips
 * isSelected on the shared list and sends the full selection to the view model. Checkout first
 * resolves a payment driver, then calls cartCheckout. A payment URL opens WebPaymentFragment, and
 * any other success reports true through the host's callback.
 */
package com.syveria.android.tv.fragment.cas

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.CartViewModel
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.listeners.DataCallback
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.CartProductItem
import com.syveria.android.sdk.model.CasPaymentModel
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.request.CartPaymentResponse
import com.syveria.android.sdk.network.request.CartSummary
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.databinding.CartFragmentDialogBinding
import com.syveria.android.tv.databinding.PackageAlacarteHolderBinding
import com.syveria.android.tv.fragment.payment.WebPaymentFragment
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R

import com.syveria.android.sdk.model.User

import timber.log.Timber

/**
 * Shopping Cart Screen
 */
class CartFragmentDialog : DialogFragment() {

    /**
     * Scoped to this fragment through viewModels(), so every observer and the checkout flow share
     * one CartViewModel instance for the dialog's lifetime.
     */
    private val viewModel: CartViewModel by viewModels()

    /**
     * Set in onCreateView, and every read uses a safe call, so UI updates do nothing while it is
     * null.
     */
    private var binding: CartFragmentDialogBinding? = null
    /**
     * Receives true only when checkout succeeds without a payment URL, and stays unused if the
     * host never registers it.
     */
    private var callback: SharedCallback<Boolean>? = null

    fun callbackListener(callback: SharedCallback<Boolean>) {
        this.callback = callback
    }

    override fun getTheme(): Int {
        return R.style.Theme_SyveRia_Dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CartFragmentDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        // Listeners and the spacing decoration are installed before the observers, which deliver
        // data and attach the adapter.
        setObservables()
    }


    override fun onResume() {
        super.onResume()
        // Records a view named "Cart Purchase" on every resume, including a return from the
        // payment or option dialogs.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Cart Purchase")
    }

    private fun setupUi() {
        binding?.recyclerView?.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                resources.getDimensionPixelOffset(R.dimen.grid_item_spacing)
            )
        )
        // Focus starts in the product list, so the D-pad moves through the products first.
        binding?.recyclerView?.requestFocus()
        // A left press, when keycodeLeftDpad matches the event, moves focus to the checkout button
        // and consumes the event, and all other keys fall through to the list.
        binding?.recyclerView?.setOnKeyListener { _, _, event ->
            if (event.keycodeLeftDpad()) {
                binding?.btnCheckout?.requestFocus()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }

        binding?.btnCheckout?.setOnClickListener {
            // The loop only tests whether any product is selected. The checkout call sends just
            // the driver code, since the selection was already passed to cartProducts. With [A, B
            // selected, C selected], the flow starts at B and returns, so a single checkout runs.
            for (p in viewModel.getProducts()) {
                if (p.isSelected) {
                    getPaymentDriver { model ->
                        if (model == null) return@getPaymentDriver

                        // The early return above handles a null model, which only the empty-driver
                        // case produces, and that case has already notified the user.
                        binding?.btnCheckout?.setLoading(true)
                        viewModel.cartCheckout(
                            model.code,
                            object : DataCallback<CartPaymentResponse> {
                                override fun onSuccess(res: CartPaymentResponse) {
                                    binding?.btnCheckout?.setLoading(false)

                                    // With a URL, this dialog hands payment to WebPaymentFragment
                                    // and does not call callback in this branch.
                                    if (res.paymentUrl != null) {
                                        val fragment = WebPaymentFragment()
                                        Timber.v("Payment: ${res.paymentUrl}")
                                        // The URL travels under "url" and the chosen driver's
                                        // callbackResults under "callback_results".
                                        fragment.arguments = Bundle().apply {
                                            putString("url", res.paymentUrl)
                                            putString(
                                                "callback_results",
                                                model.callbackResults
                                            )
                                        }
                                        fragment.show(childFragmentManager, "WebPaymentFragment")
                                    } else {
                                        (activity as? HomeActivity)?.showNotification("Checkout successfully.")
                                        callback?.onCallback(true)
                                    }
                                }

                                // On failure the loading state ends and the message goes to
                                // textError, and the product selection is left unchanged.
                                override fun onError(error: NetworkRequestError) {
                                    binding?.btnCheckout?.setLoading(false)
                                    binding?.textError?.apiErrorMessage(error.message)
                                }
                            }
                        )
                    }
                    // Returning here starts checkout once, however many products are selected,
                    // even when the driver choice completes later in a dialog.
                    return@setOnClickListener
                }
            }
            (activity as? HomeActivity)?.showNotification("No products. Please add products to your cart.")
        }
    }

    /**
     * Resolves the driver in one of three ways. An empty list notifies the user and answers null,
     * a single driver answers at once, and several drivers open an option dialog that answers
     * later with the tapped entry.
     */
    private fun getPaymentDriver(callback: SharedCallback<CasPaymentModel?>) {
        // Read once, because the selection listener indexes this same list.
        val paymentDrivers = viewModel.paymentDrivers
        if (paymentDrivers.isEmpty()) {
            (activity as? HomeActivity)?.showNotification("Payment services unavailable. Please try again later.")
            callback.onCallback(null)
            return
        }
        if (paymentDrivers.size == 1) {
            callback.onCallback(paymentDrivers.first())
        } else {
            val options = paymentDrivers.map { model ->
                OptionListItem(model.code, model.title)
            }
            val fragment = OptionDialogFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("type", OptionDialogType.CONFIRM)
                putString("title", "Choose Payment Method")
                putString("message", "On selecting payment method, You will be redirect to payment screen.")
                putParcelableArrayList("options", ArrayList(options))
            }
            // The index comes from options, which map builds in the same order as paymentDrivers.
            // With [X, Y], tapping index 1 returns Y.
            fragment.selectionListener = SharedCallback { index ->
                fragment.dismiss()
                callback.onCallback(paymentDrivers[index])
            }
            fragment.show(childFragmentManager, "OptionDialog")
        }
    }

    private fun setObservables() {
        // Each amount is divided by 100 and shown with two decimals, so a subTotal of 12345.0
        // appears as 123.45.
        viewModel.summary.observe(viewLifecycleOwner) { model: CartSummary ->
            binding?.textTax?.text = "%.2f".format(model.tax / 100)
            binding?.textSubTotal?.text = "%.2f".format(model.subTotal / 100)
            binding?.textTotal?.text = "%.2f".format(model.total / 100)
        }

        // Each emission copies the list of references and builds a new adapter. Products whose
        // code appears in subscriberPackages are marked subscribed on the same objects the view
        // model emitted.
        viewModel.products.observe(viewLifecycleOwner) { items ->
            val casDataModels = items.toMutableList()
            for (product in casDataModels) {
                product.isSubscribed =
                    viewModel.subscriberPackages().contains(product.code)
            }
            val adapter = PackageDataAdapter()

            // Taps on subscribed products are ignored, and any other tap toggles isSelected in
            // place.
            adapter.selectionListener = SharedCallback { position ->
                if (!casDataModels[position].isSubscribed) {
                    casDataModels[position].isSelected = !casDataModels[position].isSelected
                    adapter.submitList(casDataModels)
                    // submitList receives the same list instance, which ListAdapter does not diff,
                    // so this call is what redraws the tapped row.
                    adapter.notifyItemChanged(position)
                    binding?.textError?.apiErrorMessage(null)

                    // The whole selected subset is sent on every toggle. With A and C selected,
                    // unselecting C sends [A].
                    viewModel.cartProducts(
                        casDataModels.filter { it.isSelected }
                    )
                }
            }
            adapter.submitList(casDataModels)
            binding?.recyclerView?.adapter = adapter
        }

        // String formatting renders a missing currency symbol or wallet balance as the text null.
        viewModel.account.observe(viewLifecycleOwner) { model: User ->
            binding?.textName?.text = model.name
            binding?.textUsername?.text = model.publicUsername()

            val symbol = SharedManager.safeAppConfiguration()?.meta?.localeCurrencySymbol
            binding?.textWalletInfo?.text = "%s %s"
                .format(symbol, model.userWallet?.balanceFloat)
        }

        // A true value dims the checkout button to half opacity and takes it out of focus, and
        // false restores both.
        viewModel.loaded.observe(viewLifecycleOwner) { value ->
            if (value) {
                binding?.btnCheckout?.alpha = 0.5f
                binding?.btnCheckout?.isFocusable = false
            } else {
                binding?.btnCheckout?.alpha = 1f
                binding?.btnCheckout?.isFocusable = true
            }
        }
    }

    /**
     * Rows match by id. Contents compare only id and isSelected, so a change to name, cost or
     * isSubscribed alone does not rebind a row through diffing.
     */
    class PackageDataAdapter :
        ListAdapter<CartProductItem, PackageDataAdapter.CasPackageViewHolder>(object :
            DiffUtil.ItemCallback<CartProductItem>() {
            override fun areItemsTheSame(oldItem: CartProductItem, newItem: CartProductItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: CartProductItem, newItem: CartProductItem): Boolean {
                return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
            }
        }) {

        // Receives the adapter position, which indexes the list the products observer submitted.
        var selectionListener: SharedCallback<Int>? = null
        var focusOutListener: MenuFocusOutListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CasPackageViewHolder {
            val binding = PackageAlacarteHolderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return CasPackageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: CasPackageViewHolder, position: Int) {
            val itemData = getItem(position)
            holder.bindData(itemData)
            // The listener captures the position at bind time.
            holder.rootView().setOnClickListener {
                selectionListener?.onCallback(position)
            }
        }

        override fun onViewRecycled(holder: CasPackageViewHolder) {
            super.onViewRecycled(holder)
            holder.recycle()
        }

        class CasPackageViewHolder(private val binding: PackageAlacarteHolderBinding) :
            RecyclerView.ViewHolder(binding.root), DpadViewHolder {

            /**
             * Cost is parsed as a number, with unparseable text treated as 0.0, then divided by
             * 100. A cost of "499" with symbol "$" shows as "description  •  $ 4.99".
             */
            fun bindData(model: CartProductItem) {
                binding.title.text = model.name
                val cost: Double = model.cost.toDoubleOrNull() ?: 0.0
                val symbol = SharedManager.safeAppConfiguration()?.meta?.localeCurrencySymbol
                val price = "%s %.2f".format(symbol, cost / 100)
                val price1 = "%s  •  %s".format(model.description, price)
                binding.textPrice.text = price1
                binding.subTitle.visibility = View.GONE

                if (model.isSelected) {
                    binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(
                            binding.icon.context,
                            R.drawable.check
                        )
                    )
                } else {
                    // Clears the check mark, so a recycled holder does not keep the icon from a
                    // selected row.
                    binding.icon.setImageResource(0)
                }

                // The subtitle is shown only for products the user already subscribes to.
                if (model.isSubscribed) {
                    binding.subTitle.visibility = View.VISIBLE
                } else {
                    binding.subTitle.visibility = View.GONE
                }
            }

            fun rootView(): LinearLayout {
                return binding.root
            }

            /**
             * Called from onViewRecycled for each holder returned to the pool, and it changes no
             * state.
             */
            fun recycle() {

            }
        }
    }
}
