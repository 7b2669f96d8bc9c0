/*
 * Wraps the login_scan_fragment layout so callers reach each named child view through a typed,
 * non-null field instead of repeated lookups. Either inflate overload builds the view tree and
 * passes it to bind. Callers that already have the inflated tree can call bind directly. bind
 * resolves all ten children in a fixed order and throws as soon as one is absent, so a returned
 * binding always has every field set. The object holds only references into the view tree it wraps
 * and keeps no other state.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.syveria.android.tv.R;

public final class LoginScanFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the layout's top view to
   * ConstraintLayout, so a layout whose root is any other type makes bind throw ClassCastException
   * before the constructor runs.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ShapeableImageView imageViewCode;

  @NonNull
  public final TextView textCopyRight;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textSignature;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textVersion;

  @NonNull
  public final TextView textWelcomeMessage;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private LoginScanFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLogin, @NonNull FrameLayout container,
      @NonNull ImageView imageView, @NonNull ShapeableImageView imageViewCode,
      @NonNull TextView textCopyRight, @NonNull TextView textError,
      @NonNull TextView textSignature, @NonNull TextView textSubTitle,
      @NonNull TextView textVersion, @NonNull TextView textWelcomeMessage) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.container = container;
    this.imageView = imageView;
    this.imageViewCode = imageViewCode;
    this.textCopyRight = textCopyRight;
    this.textError = textError;
    this.textSignature = textSignature;
    this.textSubTitle = textSubTitle;
    this.textVersion = textVersion;
    this.textWelcomeMessage = textWelcomeMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): with no parent, the root gets no layout
   * parameters from a container and stays detached.
   */
  @NonNull
  public static LoginScanFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always called with attachToParent false, so parent only supplies layout
   * parameters, and the root is added by hand below when requested; passing true requires a
   * non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static LoginScanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_scan_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches below rootView for each field's id in declaration order, and id always holds the id
   * currently being tried, so breaking out of the labeled block carries the failing id to the
   * throw; for example, if btnLogin is found but container is not, id equals R.id.container and
   * the message ends with a name of the form package:id/container.
   */
  @NonNull
  public static LoginScanFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception below.
    int id;
    missingId: {
      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageViewCode;
      ShapeableImageView imageViewCode = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCode == null) {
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

      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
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

      // Reached only when all ten lookups returned non-null views, which is what lets every field
      // be declared @NonNull.
      return new LoginScanFragmentBinding((ConstraintLayout) rootView, btnLogin, container,
          imageView, imageViewCode, textCopyRight, textError, textSignature, textSubTitle,
          textVersion, textWelcomeMessage);
    }
    // getResourceName turns the numeric id into its package:type/entry form so the message names
    // the view readably; it throws Resources.NotFoundException instead if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
