/*
 * Binds the catch-up item layout home_catchup_holder: inflate creates the tree and bind finds
 * seven child views by id. Those views are a load-more button, three texts plus a title text, a
 * ShapeableImageView and a ProgressBar. bind stores them with the ConstraintLayout root in final
 * fields. Lookups run in field order and stop at the first missing id, which is reported by name.
 * No binding object is built unless all seven are present.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.syveria.android.tv.R;

public final class HomeCatchupHolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLoadMore;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView durationText;

  /**
   * Typed as ShapeableImageView, so the layout view with id imageView must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView textView;

  /**
   * Private, so every instance comes from bind with all seven views already checked for null.
   * Parameters share types, so argument order must match the fields.
   */
  private HomeCatchupHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLoadMore, @NonNull TextView dateText,
      @NonNull TextView durationText, @NonNull ShapeableImageView imageView,
      @NonNull ProgressBar progressBar, @NonNull TextView subTitle, @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnLoadMore = btnLoadMore;
    this.dateText = dateText;
    this.durationText = durationText;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.subTitle = subTitle;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCatchupHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCatchupHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent only shapes layout params. The manual
    // addView below then needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.home_catchup_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCatchupHolderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block to the exception code, leaving id set to the view
    // that was not found. For example, if subTitle is absent, five lookups succeed and the message
    // names subTitle.
    missingId: {
      id = R.id.btnLoadMore;
      MaterialButton btnLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLoadMore == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. The cast runs only after all seven lookups succeed,
      // so a wrong root class gives ClassCastException instead of the missing-view message.
      return new HomeCatchupHolderBinding((ConstraintLayout) rootView, btnLoadMore, dateText,
          durationText, imageView, progressBar, subTitle, textView);
    }
    // Turns the failed id into its resource name so the exception message identifies the absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
