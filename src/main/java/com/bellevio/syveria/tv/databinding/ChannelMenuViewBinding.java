/*
 * Binds the channel_menu_view layout and exposes its three DpadRecyclerView lists, a
 * ConstraintLayout group and five TextViews as final fields. inflate creates the view tree,
 * optionally adds it to a parent, then defers to bind. bind checks the nine ids in a fixed order
 * and builds the binding only when every one resolves. The fields are plain references into the
 * root's tree, so the binding holds no state of its own beyond them.
 */
package com.bellevio.syveria.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bellevio.syveria.tv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class ChannelMenuViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three DpadRecyclerView fields are found separately by id, and each needs its own adapter
   * and layout manager set by the caller.
   */
  @NonNull
  public final DpadRecyclerView categoryRecyclerView;

  @NonNull
  public final DpadRecyclerView channelRecyclerView;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final TextView durationText;

  /**
   * A nested ConstraintLayout inside the root; the binding also exposes the TextViews it may
   * contain as direct fields, so no second lookup through it is needed.
   */
  @NonNull
  public final ConstraintLayout guideInfo;

  @NonNull
  public final DpadRecyclerView guideRecyclerView;

  @NonNull
  public final TextView programDescription;

  @NonNull
  public final TextView programLabel;

  @NonNull
  public final TextView programText;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ChannelMenuViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull DpadRecyclerView categoryRecyclerView,
      @NonNull DpadRecyclerView channelRecyclerView, @NonNull TextView durationLabel,
      @NonNull TextView durationText, @NonNull ConstraintLayout guideInfo,
      @NonNull DpadRecyclerView guideRecyclerView, @NonNull TextView programDescription,
      @NonNull TextView programLabel, @NonNull TextView programText) {
    this.rootView = rootView;
    this.categoryRecyclerView = categoryRecyclerView;
    this.channelRecyclerView = channelRecyclerView;
    this.durationLabel = durationLabel;
    this.durationText = durationText;
    this.guideInfo = guideInfo;
    this.guideRecyclerView = guideRecyclerView;
    this.programDescription = programDescription;
    this.programLabel = programLabel;
    this.programText = programText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so the root's layout_* attributes get no
    // parent-specific params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here; attaching is done by addView below so the returned root is
    // the layout's own top view in both cases.
    View root = inflater.inflate(R.layout.channel_menu_view, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelMenuViewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in field order. For example, if only guideRecyclerView is absent, the first
      // five succeed, the sixth breaks out, and the last three are never searched.
      id = R.id.categoryRecyclerView;
      DpadRecyclerView categoryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoryRecyclerView == null) {
        break missingId;
      }

      id = R.id.channelRecyclerView;
      DpadRecyclerView channelRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (channelRecyclerView == null) {
        break missingId;
      }

      // The ids in the layout use underscores, such as duration_label, while the fields are
      // camelCase.
      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.duration_text;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.guide_info;
      ConstraintLayout guideInfo = ViewBindings.findChildViewById(rootView, id);
      if (guideInfo == null) {
        break missingId;
      }

      id = R.id.guideRecyclerView;
      DpadRecyclerView guideRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (guideRecyclerView == null) {
        break missingId;
      }

      id = R.id.program_description;
      TextView programDescription = ViewBindings.findChildViewById(rootView, id);
      if (programDescription == null) {
        break missingId;
      }

      id = R.id.program_label;
      TextView programLabel = ViewBindings.findChildViewById(rootView, id);
      if (programLabel == null) {
        break missingId;
      }

      id = R.id.program_text;
      TextView programText = ViewBindings.findChildViewById(rootView, id);
      if (programText == null) {
        break missingId;
      }

      // If the layout's top element is not a ConstraintLayout, this cast throws ClassCastException
      // even when all nine children were found.
      return new ChannelMenuViewBinding((ConstraintLayout) rootView, categoryRecyclerView,
          channelRecyclerView, durationLabel, durationText, guideInfo, guideRecyclerView,
          programDescription, programLabel, programText);
    }
    // id holds the first id whose lookup returned null. getResourceName turns it into a readable
    // package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
