/*
 * Binds the welcome_fragment layout, the largest binding here, with twelve child views: four
 * MaterialButton fields, five text views, a background image, a guideline and a LinearLayoutCompat
 * container. inflate inflates the layout and delegates to bind, which can also be called directly
 * on a tree the caller inflated. bind resolves the twelve ids one by one in declaration order and
 * throws at the first one it cannot find, so callers never see a binding with a null field.
 * Several ids, such as textError, text_copy_right, text_signature, text_version and
 * textWelcomeMessage, are shared with other layouts, but each binding only ever searches the tree
 * it was given.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class WelcomeFragmentBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot; bind casts it to ConstraintLayout, so changing the root
   * type of welcome_fragment breaks bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final MaterialButton btnGetStarted;

  @NonNull
  public final MaterialButton btnLocale;

  @NonNull
  public final MaterialButton btnNetworkSettings;

  @NonNull
  public final MaterialButton btnRedeemCode;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayoutCompat loginContainer;

  @NonNull
  public final TextView textCopyRight;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textSignature;

  @NonNull
  public final TextView textVersion;

  @NonNull
  public final TextView textWelcomeMessage;

  /**
   * Private, with every argument already checked by bind; adding a view to the layout means adding
   * a parameter here, a field, and a matching lookup in bind.
   */
  private WelcomeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull MaterialButton btnGetStarted,
      @NonNull MaterialButton btnLocale, @NonNull MaterialButton btnNetworkSettings,
      @NonNull MaterialButton btnRedeemCode, @NonNull Guideline guideline,
      @NonNull LinearLayoutCompat loginContainer, @NonNull TextView textCopyRight,
      @NonNull TextView textError, @NonNull TextView textSignature, @NonNull TextView textVersion,
      @NonNull TextView textWelcomeMessage) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.btnGetStarted = btnGetStarted;
    this.btnLocale = btnLocale;
    this.btnNetworkSettings = btnNetworkSettings;
    this.btnRedeemCode = btnRedeemCode;
    this.guideline = guideline;
    this.loginContainer = loginContainer;
    this.textCopyRight = textCopyRight;
    this.textError = textError;
    this.textSignature = textSignature;
    this.textVersion = textVersion;
    this.textWelcomeMessage = textWelcomeMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets default layout parameters and is not attached
   * anywhere.
   */
  @NonNull
  public static WelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater only for layout parameters, because attaching is always
   * disabled there; when attachToParent is true, addView is called on parent, which must then be
   * non-null.
   */
  @NonNull
  public static WelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.welcome_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The twelve lookups run in field order, and id is overwritten before each one, so only the
   * first missing view is ever reported; for example, with btnLocale and guideline both absent, id
   * is R.id.btnLocale at the break and the guideline lookup never runs.
   */
  @NonNull
  public static WelcomeFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception below.
    int id;
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.btn_get_started;
      MaterialButton btnGetStarted = ViewBindings.findChildViewById(rootView, id);
      if (btnGetStarted == null) {
        break missingId;
      }

      id = R.id.btnLocale;
      MaterialButton btnLocale = ViewBindings.findChildViewById(rootView, id);
      if (btnLocale == null) {
        break missingId;
      }

      id = R.id.btnNetworkSettings;
      MaterialButton btnNetworkSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnNetworkSettings == null) {
        break missingId;
      }

      id = R.id.btn_redeem_code;
      MaterialButton btnRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeemCode == null) {
        break missingId;
      }

      // guideline is required like every visible child, so removing it from the layout also makes
      // bind throw.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayoutCompat loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.text_copy_right;
      TextView textCopyRight = ViewBindings.findChildViewById(rootView, id);
      if (textCopyRight == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_signature;
      TextView textSignature = ViewBindings.findChildViewById(rootView, id);
      if (textSignature == null) {
        break missingId;
      }

      id = R.id.text_version;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.textWelcomeMessage;
      TextView textWelcomeMessage = ViewBindings.findChildViewById(rootView, id);
      if (textWelcomeMessage == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast of rootView is the last check, and
      // it fails with ClassCastException if the root is not a ConstraintLayout.
      return new WelcomeFragmentBinding((ConstraintLayout) rootView, backgroundImageView,
          btnGetStarted, btnLocale, btnNetworkSettings, btnRedeemCode, guideline, loginContainer,
          textCopyRight, textError, textSignature, textVersion, textWelcomeMessage);
    }
    // getResourceName gives the package:id/name form of the failing id, so the message points
    // straight at the view missing from welcome_fragment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
