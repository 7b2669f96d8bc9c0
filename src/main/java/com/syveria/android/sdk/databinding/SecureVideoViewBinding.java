/*
 * Binds the children of the secure video layout to typed final fields: an ad banner, an ad player,
 * a block view, two guidelines, a loading spinner and a player container inside a ConstraintLayout
 * root. Both inflate overloads inflate the layout without attaching it, add it to the parent only
 * when asked, and then pass the root to bind. bind looks up each child by id and builds the
 * binding only when every one is found.
 */
package com.syveria.android.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.sdk.R;
import com.syveria.android.sdk.player.ui.AdPlayerView;
import com.syveria.android.sdk.player.ui.BannerImageView;
import com.syveria.android.sdk.player.ui.BlockView;

/**
 * Every public field is non-null once an instance exists, because bind throws before reaching the
 * constructor if any child lookup fails.
 */
public final class SecureVideoViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerImageView adBannerView;

  @NonNull
  public final AdPlayerView adPlayerView;

  @NonNull
  public final BlockView blockView;

  @NonNull
  public final Guideline bottomGuideline;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final FrameLayout playerContainerView;

  private SecureVideoViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerImageView adBannerView, @NonNull AdPlayerView adPlayerView,
      @NonNull BlockView blockView, @NonNull Guideline bottomGuideline,
      @NonNull Guideline leftGuideline, @NonNull ProgressBar loading,
      @NonNull FrameLayout playerContainerView) {
    this.rootView = rootView;
    this.adBannerView = adBannerView;
    this.adPlayerView = adPlayerView;
    this.blockView = blockView;
    this.bottomGuideline = bottomGuideline;
    this.leftGuideline = leftGuideline;
    this.loading = loading;
    this.playerContainerView = playerContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecureVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecureVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so the root can be added explicitly below, while passing
    // the parent still lets it derive layout params from that container.
    View root = inflater.inflate(R.layout.secure_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecureVideoViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource id.
    int id;
    // Breaking out of this labeled block leaves id holding the lookup that just failed, and the
    // lookups run in field order. On success, the return inside the block skips the error path
    // entirely.
    missingId: {
      id = R.id.adBannerView;
      BannerImageView adBannerView = ViewBindings.findChildViewById(rootView, id);
      if (adBannerView == null) {
        break missingId;
      }

      id = R.id.adPlayerView;
      AdPlayerView adPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (adPlayerView == null) {
        break missingId;
      }

      id = R.id.blockView;
      BlockView blockView = ViewBindings.findChildViewById(rootView, id);
      if (blockView == null) {
        break missingId;
      }

      id = R.id.bottom_guideline;
      Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuideline == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.playerContainerView;
      FrameLayout playerContainerView = ViewBindings.findChildViewById(rootView, id);
      if (playerContainerView == null) {
        break missingId;
      }

      // The cast assumes the bound root is a ConstraintLayout, so a root of another type fails
      // here with a ClassCastException rather than the missing-view error.
      return new SecureVideoViewBinding((ConstraintLayout) rootView, adBannerView, adPlayerView,
          blockView, bottomGuideline, leftGuideline, loading, playerContainerView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
