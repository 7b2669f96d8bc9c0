/*
 * Provides typed fields for the voucher_redeem_fragment layout: a background image, an EditText
 * for the code, a submit MaterialButton, error and success text views, a guideline and a
 * LinearLayoutCompat container. inflate builds the tree and hands it to bind, and bind can also
 * wrap an existing tree. bind looks up all seven ids in declaration order and throws on the first
 * one it cannot find, so every field of a returned binding is set. The binding keeps only these
 * references and has no other state.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

public final class VoucherRedeemFragmentBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot; the cast in bind requires the layout root to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final Guideline guideline;

  /**
   * Typed as EditText, so the view with id input_voucher_code must be an EditText or a subclass of
   * it for the assignment in bind to succeed.
   */
  @NonNull
  public final EditText inputVoucherCode;

  @NonNull
  public final LinearLayoutCompat loginContainer;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textSuccess;

  /**
   * Only bind calls this constructor, after confirming every view is present.
   */
  private VoucherRedeemFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull MaterialButton btnSubmit,
      @NonNull Guideline guideline, @NonNull EditText inputVoucherCode,
      @NonNull LinearLayoutCompat loginContainer, @NonNull TextView textError,
      @NonNull TextView textSuccess) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.btnSubmit = btnSubmit;
    this.guideline = guideline;
    this.inputVoucherCode = inputVoucherCode;
    this.loginContainer = loginContainer;
    this.textError = textError;
    this.textSuccess = textSuccess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching.
   */
  @NonNull
  public static VoucherRedeemFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so parent supplies only layout parameters; with attachToParent
   * true the root is added by addView, and parent must then be non-null.
   */
  @NonNull
  public static VoucherRedeemFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.voucher_redeem_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Before each lookup, id is set to that view's id, so the value at the break is always the first
   * missing one; for example, if only text_success is absent, the six earlier lookups succeed and
   * the exception names R.id.text_success.
   */
  @NonNull
  public static VoucherRedeemFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception below.
    int id;
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.input_voucher_code;
      EditText inputVoucherCode = ViewBindings.findChildViewById(rootView, id);
      if (inputVoucherCode == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayoutCompat loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_success;
      TextView textSuccess = ViewBindings.findChildViewById(rootView, id);
      if (textSuccess == null) {
        break missingId;
      }

      // The cast runs only here, after all lookups succeed, so a missing child is reported before
      // a wrong root type would be.
      return new VoucherRedeemFragmentBinding((ConstraintLayout) rootView, backgroundImageView,
          btnSubmit, guideline, inputVoucherCode, loginContainer, textError, textSuccess);
    }
    // Builds the readable package:id/name text for the exception from the id left by the failed
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
