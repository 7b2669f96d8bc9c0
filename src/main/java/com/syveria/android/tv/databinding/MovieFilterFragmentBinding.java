/*
 * Binds the movie_filter_fragment layout to typed fields: two DpadRecyclerView lists and the
 * Guideline positioned between them in the layout. A caller gets an instance from inflate, which
 * builds the tree and forwards it to bind, or by calling bind on an existing tree. bind checks
 * each of the three ids in turn and throws on the first one it cannot find. The two lists are told
 * apart only by their ids, filter_recyclerView and recyclerView, so swapping those ids in the
 * layout would silently swap the fields.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rubensousa.dpadrecyclerview.DpadRecyclerView;
import com.syveria.android.tv.R;

public final class MovieFilterFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in bind means the layout's top view has to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DpadRecyclerView filterRecyclerView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final DpadRecyclerView recyclerView;

  private MovieFilterFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull DpadRecyclerView filterRecyclerView, @NonNull Guideline guideline,
      @NonNull DpadRecyclerView recyclerView) {
    this.rootView = rootView;
    this.filterRecyclerView = filterRecyclerView;
    this.guideline = guideline;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MovieFilterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only for layout parameters, since attaching there is always
   * disabled; when attachToParent is true, addView attaches the root afterwards, and a null parent
   * then throws NullPointerException.
   */
  @NonNull
  public static MovieFilterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.movie_filter_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The guideline is resolved like any other child and must exist, even though it draws nothing;
   * if it is missing, id equals R.id.guideline at the break and that name appears in the
   * exception.
   */
  @NonNull
  public static MovieFilterFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception below.
    int id;
    missingId: {
      id = R.id.filter_recyclerView;
      DpadRecyclerView filterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new MovieFilterFragmentBinding((ConstraintLayout) rootView, filterRecyclerView,
          guideline, recyclerView);
    }
    // Converts the last id tried into its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
