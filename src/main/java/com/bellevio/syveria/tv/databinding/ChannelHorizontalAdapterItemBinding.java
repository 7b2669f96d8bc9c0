/*
 * Wraps the channel_horizontal_adapter_item layout so callers reach its button and shaped image
 * through typed fields instead of repeated lookups. Either inflate overload builds the view tree
 * and hands it to bind. bind resolves each child by id, stops at the first one absent, and casts
 * the root to ConstraintLayout.
 */
package com.bellevio.syveria.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bellevio.syveria.tv.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ChannelHorizontalAdapterItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLearnMore;

  @NonNull
  public final ShapeableImageView imageView;

  private ChannelHorizontalAdapterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLearnMore, @NonNull ShapeableImageView imageView) {
    this.rootView = rootView;
    this.btnLearnMore = btnLearnMore;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelHorizontalAdapterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelHorizontalAdapterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the addView below, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.channel_horizontal_adapter_item, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelHorizontalAdapterItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btnLearnMore;
      MaterialButton btnLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnMore == null) {
        break missingId;
      }

      id = R.id.imageView;
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The layout's top element must be a ConstraintLayout; any other root type raises
      // ClassCastException here.
      return new ChannelHorizontalAdapterItemBinding((ConstraintLayout) rootView, btnLearnMore,
          imageView);
    }
    // Reached only through a break, with id still holding the lookup that returned null. If
    // btnLearnMore is found but imageView is not, the message ends with a name of the form
    // package:id/imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
