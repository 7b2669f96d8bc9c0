/*
 * Binds the menu_channel_holder layout: a ShapeableImageView, an ImageView and two TextViews under
 * a ConstraintLayout root. inflate builds the tree and optionally adds it to a parent, then bind
 * looks up the four ids in order. It returns a binding only when all four are found and throws a
 * NullPointerException naming the first absent one otherwise.
 */
package com.bellevio.syveria.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bellevio.syveria.tv.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class MenuChannelHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ShapeableImageView here, while another layout's imageView field under the same
   * R.id.imageView is a plain ImageView. Ids are shared across layouts, and bind searches only
   * under the root it is given.
   */
  @NonNull
  public final ShapeableImageView imageView;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final TextView textSubTitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Private; bind is the sole caller, after every lookup has succeeded.
   */
  private MenuChannelHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView imageView, @NonNull ImageView indicator,
      @NonNull TextView textSubTitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.indicator = indicator;
    this.textSubTitle = textSubTitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuChannelHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuChannelHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never done by the inflater here; addView below does it, so bind always gets the
    // layout's own top view.
    View root = inflater.inflate(R.layout.menu_channel_holder, parent, false);
    // A null parent with attachToParent true fails at this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuChannelHolderBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      // If the view with this id is not a ShapeableImageView, assigning the lookup result throws
      // ClassCastException instead of reaching the missing-id path.
      id = R.id.imageView;
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // Checked before text_title. When both are absent, the exception names text_sub_title, the
      // first one tried.
      id = R.id.text_sub_title;
      TextView textSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubTitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout.
      return new MenuChannelHolderBinding((ConstraintLayout) rootView, imageView, indicator,
          textSubTitle, textTitle);
    }
    // id holds the lookup that failed; for example, a missing indicator produces a message ending
    // in a name of the form package:id/indicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
