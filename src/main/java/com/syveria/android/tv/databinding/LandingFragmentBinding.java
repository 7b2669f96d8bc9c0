/*
 * Gives typed access to the landing_fragment layout: the root ConstraintLayout plus nineteen
 * children. These include a video view, a banner image, two guidelines, seven frame layouts and
 * two material buttons. The inflate overloads build the view tree and delegate to bind, which
 * looks each child up by ID in a fixed order and stops at the first one missing, throwing with its
 * resource name. Only when all nineteen are found does the private constructor store them in
 * public final fields, so a returned binding never holds a null view.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.syveria.android.sdk.player.ui.BannerImageView;
import com.syveria.android.sdk.player.ui.SecureVideoView;
import com.syveria.android.tv.R;
import com.syveria.android.tv.widget.DateTimeView;

/**
 * Instances come only from bind, whether it is called directly on an existing view or through
 * inflate.
 */
public final class LandingFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final BannerImageView bannerImageView;

  /**
   * Guidelines are bound like any other view, so removing a guideline's ID from the layout makes
   * bind throw just as a missing button would.
   */
  @NonNull
  public final Guideline bottomContainerGuideline;

  @NonNull
  public final FrameLayout btnFive;

  @NonNull
  public final FrameLayout btnFour;

  @NonNull
  public final MaterialButton btnNotifications;

  @NonNull
  public final FrameLayout btnOne;

  @NonNull
  public final FrameLayout btnPrimaryLayout;

  @NonNull
  public final MaterialButton btnSettings;

  @NonNull
  public final FrameLayout btnSix;

  @NonNull
  public final FrameLayout btnThree;

  @NonNull
  public final FrameLayout btnTwo;

  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final DateTimeView dateTimeView;

  @NonNull
  public final MaterialCardView playerContainerView;

  @NonNull
  public final ImageView playerOverlayView;

  @NonNull
  public final TextView textName;

  @NonNull
  public final Guideline topContainerGuideline;

  @NonNull
  public final SecureVideoView videoView;

  /**
   * Parameters are matched to bind's argument list by position; many share a type such as
   * FrameLayout, so swapping two would still compile and put views in the wrong fields.
   */
  private LandingFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull BannerImageView bannerImageView,
      @NonNull Guideline bottomContainerGuideline, @NonNull FrameLayout btnFive,
      @NonNull FrameLayout btnFour, @NonNull MaterialButton btnNotifications,
      @NonNull FrameLayout btnOne, @NonNull FrameLayout btnPrimaryLayout,
      @NonNull MaterialButton btnSettings, @NonNull FrameLayout btnSix,
      @NonNull FrameLayout btnThree, @NonNull FrameLayout btnTwo,
      @NonNull LinearLayoutCompat container, @NonNull DateTimeView dateTimeView,
      @NonNull MaterialCardView playerContainerView, @NonNull ImageView playerOverlayView,
      @NonNull TextView textName, @NonNull Guideline topContainerGuideline,
      @NonNull SecureVideoView videoView) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.bannerImageView = bannerImageView;
    this.bottomContainerGuideline = bottomContainerGuideline;
    this.btnFive = btnFive;
    this.btnFour = btnFour;
    this.btnNotifications = btnNotifications;
    this.btnOne = btnOne;
    this.btnPrimaryLayout = btnPrimaryLayout;
    this.btnSettings = btnSettings;
    this.btnSix = btnSix;
    this.btnThree = btnThree;
    this.btnTwo = btnTwo;
    this.container = container;
    this.dateTimeView = dateTimeView;
    this.playerContainerView = playerContainerView;
    this.playerOverlayView = playerOverlayView;
    this.textName = textName;
    this.topContainerGuideline = topContainerGuideline;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the call returns the new root rather than the parent; a given parent
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.landing_fragment, parent, false);
    // Requires a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandingFragmentBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block to the throw below, and id still holds the ID last
    // assigned.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.banner_image_view;
      // The view under this ID must be a BannerImageView or a subclass, or the assignment throws
      // ClassCastException; the same holds for DateTimeView and SecureVideoView below.
      BannerImageView bannerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bannerImageView == null) {
        break missingId;
      }

      id = R.id.bottom_container_guideline;
      Guideline bottomContainerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainerGuideline == null) {
        break missingId;
      }

      // Lookups follow field-name order, so when several views are missing only the first in this
      // order is reported. If btnOne and btnTwo are both absent, the message names btnOne, and
      // btnTwo surfaces only after that is resolved.
      id = R.id.btnFive;
      FrameLayout btnFive = ViewBindings.findChildViewById(rootView, id);
      if (btnFive == null) {
        break missingId;
      }

      id = R.id.btnFour;
      FrameLayout btnFour = ViewBindings.findChildViewById(rootView, id);
      if (btnFour == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      MaterialButton btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnOne;
      FrameLayout btnOne = ViewBindings.findChildViewById(rootView, id);
      if (btnOne == null) {
        break missingId;
      }

      id = R.id.btnPrimaryLayout;
      FrameLayout btnPrimaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryLayout == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      MaterialButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnSix;
      FrameLayout btnSix = ViewBindings.findChildViewById(rootView, id);
      if (btnSix == null) {
        break missingId;
      }

      id = R.id.btnThree;
      FrameLayout btnThree = ViewBindings.findChildViewById(rootView, id);
      if (btnThree == null) {
        break missingId;
      }

      id = R.id.btnTwo;
      FrameLayout btnTwo = ViewBindings.findChildViewById(rootView, id);
      if (btnTwo == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayoutCompat container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.dateTimeView;
      DateTimeView dateTimeView = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeView == null) {
        break missingId;
      }

      id = R.id.playerContainerView;
      MaterialCardView playerContainerView = ViewBindings.findChildViewById(rootView, id);
      if (playerContainerView == null) {
        break missingId;
      }

      id = R.id.playerOverlayView;
      ImageView playerOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (playerOverlayView == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.top_container_guideline;
      Guideline topContainerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topContainerGuideline == null) {
        break missingId;
      }

      id = R.id.videoView;
      SecureVideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root is cast only after all nineteen lookups succeed, so a missing child is reported
      // ahead of a wrong root class.
      return new LandingFragmentBinding((ConstraintLayout) rootView, adContainer, bannerImageView,
          bottomContainerGuideline, btnFive, btnFour, btnNotifications, btnOne, btnPrimaryLayout,
          btnSettings, btnSix, btnThree, btnTwo, container, dateTimeView, playerContainerView,
          playerOverlayView, textName, topContainerGuideline, videoView);
    }
    // getResourceName turns the stored int back into a name of the form package:id/videoView, so
    // the exception says which ID the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
