/*
 * Wraps the account header layout so callers get typed references instead of repeated lookups.
 * inflate builds the view tree from R.layout.account_header_holder and passes it to bind. bind
 * finds ten child views by id and stores them, with the root, in final fields. bind also works on
 * a tree inflated elsewhere, as long as its root is a LinearLayoutCompat and every id is present;
 * otherwise it throws before any binding object exists.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

public final class AccountHeaderHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton btnRedeemCode;

  @NonNull
  public final MaterialButton btnSignUp;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textSubscription;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textWalletInfo;

  @NonNull
  public final TextView voucherBalance;

  @NonNull
  public final LinearLayout voucherInfo;

  @NonNull
  public final TextView voucherRedeemCode;

  /**
   * Private, so bind is the only way to get an instance, and by then every argument has passed its
   * null check.
   */
  private AccountHeaderHolderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton btnRedeemCode, @NonNull MaterialButton btnSignUp,
      @NonNull ImageView indicator, @NonNull TextView textSubTitle,
      @NonNull TextView textSubscription, @NonNull TextView textTitle,
      @NonNull TextView textWalletInfo, @NonNull TextView voucherBalance,
      @NonNull LinearLayout voucherInfo, @NonNull TextView voucherRedeemCode) {
    this.rootView = rootView;
    this.btnRedeemCode = btnRedeemCode;
    this.btnSignUp = btnSignUp;
    this.indicator = indicator;
    this.textSubTitle = textSubTitle;
    this.textSubscription = textSubscription;
    this.textTitle = textTitle;
    this.textWalletInfo = textWalletInfo;
    this.voucherBalance = voucherBalance;
    this.voucherInfo = voucherInfo;
    this.voucherRedeemCode = voucherRedeemCode;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountHeaderHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root is created detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountHeaderHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false even when attaching, so parent only supplies layout params. The
    // view is then added by hand, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.account_header_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountHeaderHolderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this labeled block to the error code after it, skipping the
    // constructor. id is left holding the id of the lookup that failed.
    missingId: {
      id = R.id.btnRedeemCode;
      MaterialButton btnRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeemCode == null) {
        break missingId;
      }

      id = R.id.btnSignUp;
      MaterialButton btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textSubscription;
      TextView textSubscription = ViewBindings.findChildViewById(rootView, id);
      if (textSubscription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textWalletInfo;
      TextView textWalletInfo = ViewBindings.findChildViewById(rootView, id);
      if (textWalletInfo == null) {
        break missingId;
      }

      id = R.id.voucherBalance;
      TextView voucherBalance = ViewBindings.findChildViewById(rootView, id);
      if (voucherBalance == null) {
        break missingId;
      }

      id = R.id.voucher_info;
      // The field name differs from its id: the layout must keep the id voucher_info for this
      // lookup to succeed.
      LinearLayout voucherInfo = ViewBindings.findChildViewById(rootView, id);
      if (voucherInfo == null) {
        break missingId;
      }

      id = R.id.voucherRedeemCode;
      TextView voucherRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (voucherRedeemCode == null) {
        break missingId;
      }

      // The cast assumes the root passed to bind is a LinearLayoutCompat. Any other root class
      // throws ClassCastException here, after all ten lookups have passed.
      return new AccountHeaderHolderBinding((LinearLayoutCompat) rootView, btnRedeemCode, btnSignUp,
          indicator, textSubTitle, textSubscription, textTitle, textWalletInfo, voucherBalance,
          voucherInfo, voucherRedeemCode);
    }
    // Converts the numeric id into its full resource name, in package:type/entry form, so the
    // message names the view. If several views are absent, only the first in lookup order is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
