/*
 * Inflates or wraps the block_view layout and keeps direct references to its thirteen required
 * child views, so callers reach them without repeated lookups. Both inflate overloads end in bind,
 * which looks up each view by its R.id value in a fixed order. It builds the binding only when
 * every view is present; otherwise it throws a NullPointerException naming the first ID it could
 * not find. Every reference is final and set once in the private constructor, and getRoot returns
 * the outer ConstraintLayout that the lookups searched.
 */
package com.syveria.android.sdk.databinding;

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
import com.google.android.material.imageview.ShapeableImageView;
import com.syveria.android.sdk.R;

/** View binding for the block_view layout. */
public final class BlockViewBinding implements ViewBinding {
  /**
   * The outer layout passed to bind; it is not one of the looked-up children and is reachable only
   * through getRoot.
   */
  private final ConstraintLayout rootView;
  public final ShapeableImageView backgroundImageView;
  public final MaterialButton btnPrimary;
  public final MaterialButton btnSecondary;
  public final ConstraintLayout deviceInfoView;
  public final TextView deviceMacAddress;
  public final TextView deviceMacAddressValue;
  public final TextView deviceTitle;
  public final TextView deviceTitleValue;
  public final Guideline guideline;
  public final ImageView imageView;
  /**
   * Bound from R.id.root_container_view, a child inside the layout, so it is a different view from
   * rootView despite the similar name.
   */
  public final LinearLayoutCompat rootContainerView;
  public final TextView textSubTitle;
  public final TextView textTitle;

  private BlockViewBinding(
      ConstraintLayout rootView,
      ShapeableImageView backgroundImageView,
      MaterialButton btnPrimary,
      MaterialButton btnSecondary,
      ConstraintLayout deviceInfoView,
      TextView deviceMacAddress,
      TextView deviceMacAddressValue,
      TextView deviceTitle,
      TextView deviceTitleValue,
      Guideline guideline,
      ImageView imageView,
      LinearLayoutCompat rootContainerView,
      TextView textSubTitle,
      TextView textTitle) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.deviceInfoView = deviceInfoView;
    this.deviceMacAddress = deviceMacAddress;
    this.deviceMacAddressValue = deviceMacAddressValue;
    this.deviceTitle = deviceTitle;
    this.deviceTitleValue = deviceTitleValue;
    this.guideline = guideline;
    this.imageView = imageView;
    this.rootContainerView = rootContainerView;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  public @NonNull ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the view stays detached and gets no layout params from a
   * container; the caller must add getRoot to a hierarchy itself.
   */
  public static BlockViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }


  public static BlockViewBinding inflate(
          @NonNull LayoutInflater inflater,
          @Nullable ViewGroup parent,
          boolean attachToParent) {
    int root = R.layout.block_view;
    // Always passes attachToRoot false, because with true LayoutInflater returns the parent
    // instead of the new layout, and bind would then search and cast the wrong view. Passing
    // parent still lets the inflater build matching layout params.
    View view = inflater.inflate(root, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  public static BlockViewBinding bind(@NonNull View root) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labeled block to the single throw below, so one error
    // path serves all thirteen checks.
    missingId:
    {
      // id is reassigned before each lookup, so at a break it still holds the missing ID; e.g. if
      // backgroundImageView is found but btnPrimary is not, id equals R.id.btnPrimary at the
      // throw.
      id = R.id.backgroundImageView;
      ShapeableImageView backgroundImageView = ViewBindings.findChildViewById(root, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.btnPrimary;
      MaterialButton btnPrimary = ViewBindings.findChildViewById(root, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btnSecondary;
      MaterialButton btnSecondary = ViewBindings.findChildViewById(root, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.deviceInfoView;
      ConstraintLayout deviceInfoView = ViewBindings.findChildViewById(root, id);
      if (deviceInfoView == null) {
        break missingId;
      }

      id = R.id.deviceMacAddress;
      TextView deviceMacAddress = ViewBindings.findChildViewById(root, id);
      if (deviceMacAddress == null) {
        break missingId;
      }

      id = R.id.deviceMacAddressValue;
      TextView deviceMacAddressValue = ViewBindings.findChildViewById(root, id);
      if (deviceMacAddressValue == null) {
        break missingId;
      }

      id = R.id.deviceTitle;
      TextView deviceTitle = ViewBindings.findChildViewById(root, id);
      if (deviceTitle == null) {
        break missingId;
      }

      id = R.id.deviceTitleValue;
      TextView deviceTitleValue = ViewBindings.findChildViewById(root, id);
      if (deviceTitleValue == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(root, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(root, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.root_container_view;
      LinearLayoutCompat rootContainerView = ViewBindings.findChildViewById(root, id);
      if (rootContainerView == null) {
        break missingId;
      }

      id = R.id.textSubTitle;
      TextView textSubTitle = ViewBindings.findChildViewById(root, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(root, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException if
      // root is not a ConstraintLayout.
      return new BlockViewBinding((ConstraintLayout) root, backgroundImageView, btnPrimary,
          btnSecondary, deviceInfoView, deviceMacAddress, deviceMacAddressValue, deviceTitle,
          deviceTitleValue, guideline, imageView, rootContainerView, textSubTitle, textTitle);
    }
    // The name is resolved only on this failure path, in package:id/name form, so the message ends
    // in, e.g., id/btnPrimary.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
