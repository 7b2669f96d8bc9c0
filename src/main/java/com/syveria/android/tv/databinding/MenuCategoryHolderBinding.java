/*
 * Gives typed access to the three children of the menu_category_holder layout. inflate builds the
 * tree and hands it to bind, while bind can also wrap a tree the caller inflated elsewhere. bind
 * throws if any of the three ids is missing, so a returned binding never holds a null view.
 */
package com.syveria.android.tv.databinding;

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

import com.syveria.android.tv.R;

public final class MenuCategoryHolderBinding implements ViewBinding {
  /**
   * The layout root; bind casts it to ConstraintLayout, so the layout must keep that root type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView indicator;

  @NonNull
  public final TextView textTitle;

  private MenuCategoryHolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull ImageView indicator, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.indicator = indicator;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuCategoryHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so parent only contributes layout parameters, then calls addView
   * itself when attachToParent is true; in that case parent must not be null.
   */
  @NonNull
  public static MenuCategoryHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menu_category_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Tries imageView, indicator and text_title in that order; if indicator is missing, the labeled
   * block is left with id equal to R.id.indicator, and the throw below reports that name even
   * though imageView was found.
   */
  @NonNull
  public static MenuCategoryHolderBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception below.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.indicator;
      ImageView indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Only reached after all three lookups succeed; the cast fails with ClassCastException if
      // the root is not a ConstraintLayout.
      return new MenuCategoryHolderBinding((ConstraintLayout) rootView, imageView, indicator,
          textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
