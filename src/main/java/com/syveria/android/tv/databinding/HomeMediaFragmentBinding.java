/*
 * Gives typed access to the views of the home_media_fragment layout. Both inflate overloads build
 * the view tree and pass its root to bind. bind looks up eleven child views by ID in a fixed order
 * and throws with the resource name of the first one it cannot find. Otherwise it hands the root
 * and all children to the private constructor, which stores them in final fields, so a binding
 * stays tied to the one tree it was built from.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.tv.R;

/**
 * The constructor is private, so instances come only from bind, which either returns with every
 * field non-null or throws; callers need no null checks on the fields.
 */
public final class HomeMediaFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnFilterCountry;

  @NonNull
  public final MaterialButton btnFilterLanguage;

  @NonNull
  public final MaterialButton btnFilterRating;

  @NonNull
  public final MaterialButton btnFilterYear;

  @NonNull
  public final DpadRecyclerView categoryRecyclerView;

  @NonNull
  public final DpadRecyclerView filterRecyclerView;

  @NonNull
  public final LinearLayoutCompat filters;

  @NonNull
  public final ImageView imageBackdrop;

  @NonNull
  public final ImageView imageOverlay;

  @NonNull
  public final DpadRecyclerView recyclerView;

  @NonNull
  public final Space startGuideLine;

  private HomeMediaFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnFilterCountry, @NonNull MaterialButton btnFilterLanguage,
      @NonNull MaterialButton btnFilterRating, @NonNull MaterialButton btnFilterYear,
      @NonNull DpadRecyclerView categoryRecyclerView,
      @NonNull DpadRecyclerView filterRecyclerView, @NonNull LinearLayoutCompat filters,
      @NonNull ImageView imageBackdrop, @NonNull ImageView imageOverlay,
      @NonNull DpadRecyclerView recyclerView, @NonNull Space startGuideLine) {
    this.rootView = rootView;
    this.btnFilterCountry = btnFilterCountry;
    this.btnFilterLanguage = btnFilterLanguage;
    this.btnFilterRating = btnFilterRating;
    this.btnFilterYear = btnFilterYear;
    this.categoryRecyclerView = categoryRecyclerView;
    this.filterRecyclerView = filterRecyclerView;
    this.filters = filters;
    this.imageBackdrop = imageBackdrop;
    this.imageOverlay = imageOverlay;
    this.recyclerView = recyclerView;
    this.startGuideLine = startGuideLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeMediaFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated root gets no layout params from a container and is not
    // added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeMediaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, because LayoutInflater.inflate with
    // true returns the parent rather than the new root, and bind needs the root; a given parent
    // still supplies the root's layout params.
    View root = inflater.inflate(R.layout.home_media_fragment, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeMediaFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the throw after it can still read the ID of the lookup
    // that failed.
    int id;
    // Each break skips the return and lands on the throw; id is assigned before every lookup, so
    // it always names the view just searched for.
    missingId: {
      id = R.id.btnFilterCountry;
      // findChildViewById is generic, so a view found under this ID but of another class throws
      // ClassCastException at this assignment instead of returning null.
      MaterialButton btnFilterCountry = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterCountry == null) {
        break missingId;
      }

      id = R.id.btnFilterLanguage;
      MaterialButton btnFilterLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterLanguage == null) {
        break missingId;
      }

      id = R.id.btnFilterRating;
      MaterialButton btnFilterRating = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterRating == null) {
        break missingId;
      }

      id = R.id.btnFilterYear;
      MaterialButton btnFilterYear = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterYear == null) {
        break missingId;
      }

      id = R.id.category_recyclerView;
      DpadRecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.filter_recyclerView;
      DpadRecyclerView filterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      id = R.id.filters;
      LinearLayoutCompat filters = ViewBindings.findChildViewById(rootView, id);
      if (filters == null) {
        break missingId;
      }

      id = R.id.image_backdrop;
      ImageView imageBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (imageBackdrop == null) {
        break missingId;
      }

      id = R.id.image_overlay;
      ImageView imageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageOverlay == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.start_guide_line;
      Space startGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (startGuideLine == null) {
        break missingId;
      }

      // The root is cast last, so a missing child is reported ahead of a root of the wrong class.
      return new HomeMediaFragmentBinding((ConstraintLayout) rootView, btnFilterCountry,
          btnFilterLanguage, btnFilterRating, btnFilterYear, categoryRecyclerView,
          filterRecyclerView, filters, imageBackdrop, imageOverlay, recyclerView, startGuideLine);
    }
    // For example, if the first three buttons are found but btnFilterYear is not, id still holds
    // R.id.btnFilterYear, and getResourceName gives a string of the form package:id/btnFilterYear
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
