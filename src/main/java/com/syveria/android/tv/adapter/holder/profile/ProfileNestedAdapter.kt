/*
 * Adapter for the inner row of profile cards. replaceList swaps in a whole new list along with the
 * click and long-press callbacks, then redraws every row. Each bind gives a holder its profile and
 * the click callback, and attaches a long-press listener that reads the current list.
 * ProfileHolder chooses the avatar from the profile's icon: three reserved "~" values map to
 * bundled drawables, any other non-null value is loaded from the network through omsStorageUrl,
 * and null falls back to the account placeholder.
 */
package com.syveria.android.tv.adapter.holder.profile

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.rubensousa.dpadrecyclerview.DpadViewHolder
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.tv.R
import com.syveria.android.tv.extension.load
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.widget.HorizontalListConfig

class ProfileNestedAdapter(
    private val config: HorizontalListConfig
) : RecyclerView.Adapter<ProfileNestedAdapter.ProfileHolder>() {

    /**
     * Replaced as a whole by replaceList and never changed in place; it starts empty, so
     * getItemCount is 0 until the first replaceList.
     */
    private var list = listOf<AccountProfileModel>()
    private var callback: SharedCallback<AccountProfileModel>? = null
    private var longPressCallback: SharedCallback<AccountProfileModel>? = null

    @SuppressLint("NotifyDataSetChanged")
    fun replaceList(
        newList: List<AccountProfileModel>,
        callback: SharedCallback<AccountProfileModel>?,
        longPressCallback: SharedCallback<AccountProfileModel>?
    ) {
        this.list = newList
        this.callback = callback
        this.longPressCallback = longPressCallback
        // A full refresh is needed because no diff is computed between the old and new lists.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileHolder {
        return ProfileHolder(
            LayoutInflater.from(parent.context).inflate(config.itemLayoutId, parent, false),
            config.animateFocusChanges
        )
    }

    override fun onBindViewHolder(holder: ProfileHolder, position: Int) {
        holder.bind(list[position], callback)

        holder.itemView.isLongClickable = true
        holder.itemView.setOnLongClickListener {
            // Uses the position captured at bind time but reads the list when pressed, so it
            // reports whichever profile is at that index in the current list.
            longPressCallback?.onCallback(list[position])
            // Returning true consumes the long press, so the view's click listener does not also
            // fire.
            true // Event consumed
        }
    }

    override fun onViewRecycled(holder: ProfileHolder) {
        super.onViewRecycled(holder)
        holder.recycle()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ProfileHolder(
        private val root: View,
        private val animateFocusChanges: Boolean = true
    ) : RecyclerView.ViewHolder(root), DpadViewHolder {

        fun bind(item: AccountProfileModel, callback: SharedCallback<AccountProfileModel>?) {
            // The click listener is reset on every bind, so a recycled view reports the profile it
            // was most recently bound to.
            itemView.setOnClickListener {
                callback?.onCallback(item)
            }

            root.findViewById<View>(R.id.itemChecked).isVisible = item.isSelected

            root.findViewById<ImageView>(R.id.imageView).background = null
            // Reserved icon values are checked before the null check, so only icons outside these
            // three values are loaded through the network path.
            if (item.icon == "~placeholder") {
                root.findViewById<ImageView>(R.id.imageView).load(com.syveria.resources.R.drawable.placeholder_account)
            } else if (item.icon == "~kids") {
                root.findViewById<ImageView>(R.id.imageView).load(com.syveria.resources.R.drawable.placeholder_kids)
            } else if (item.icon == "~profile_add") {
                root.findViewById<ImageView>(R.id.imageView).load(com.syveria.resources.R.drawable.person_add)
            } else if (item.icon != null) {
                root.findViewById<ImageView>(R.id.imageView).loadNetworkImage(item.icon?.omsStorageUrl())
            } else {
                root.findViewById<ImageView>(R.id.imageView).load(com.syveria.resources.R.drawable.placeholder_account)
            }

            root.findViewById<TextView>(R.id.textView).text = item.name
        }

        fun recycle() {

        }
    }
}
