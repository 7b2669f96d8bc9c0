/*
 * Binds the view_fingure_print layout: two text views, a NewsTickerView, and four Guideline
 * objects whose ids pair them up as a left and bottom line for each of two areas. inflate creates
 * the tree and delegates to bind, which can also be called directly on a tree inflated elsewhere.
 * bind resolves the seven children in declaration order and throws at the first absent one. Each
 * Guideline field is held like any other view, so code that moves one through its layout
 * parameters goes through the same reference the binding returns.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syveria.android.tv.R;
import com.syveria.android.tv.widget.fp.NewsTickerView;

public final class ViewFingurePrintBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind casts it to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline fpBottomGuideLine;

  @NonNull
  public final Guideline fpLeftGuideLine;

  /**
   * The field keeps the spelling newsTicketView because it mirrors the layout id news_ticket_view,
   * while its type is NewsTickerView.
   */
  @NonNull
  public final NewsTickerView newsTicketView;

  @NonNull
  public final Guideline scrollOsdBottomGuideline;

  @NonNull
  public final Guideline scrollOsdLeftGuideline;

  @NonNull
  public final TextView textFingerPrint;

  @NonNull
  public final TextView textOsdMessage;

  /**
   * Private; bind is the only caller, and it passes the root together with the seven children it
   * found.
   */
  private ViewFingurePrintBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline fpBottomGuideLine, @NonNull Guideline fpLeftGuideLine,
      @NonNull NewsTickerView newsTicketView, @NonNull Guideline scrollOsdBottomGuideline,
      @NonNull Guideline scrollOsdLeftGuideline, @NonNull TextView textFingerPrint,
      @NonNull TextView textOsdMessage) {
    this.rootView = rootView;
    this.fpBottomGuideLine = fpBottomGuideLine;
    this.fpLeftGuideLine = fpLeftGuideLine;
    this.newsTicketView = newsTicketView;
    this.scrollOsdBottomGuideline = scrollOsdBottomGuideline;
    this.scrollOsdLeftGuideline = scrollOsdLeftGuideline;
    this.textFingerPrint = textFingerPrint;
    this.textOsdMessage = textOsdMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFingurePrintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching is always disabled during inflation so parent contributes only layout parameters;
   * the root is then added with addView when attachToParent is true, which needs a non-null
   * parent.
   */
  @NonNull
  public static ViewFingurePrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_fingure_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every one of the seven ids is required, guidelines included; for example, if the two fp
   * guidelines are found but news_ticket_view is not, id is R.id.news_ticket_view when the block
   * exits, and none of the later ids are tried.
   */
  @NonNull
  public static ViewFingurePrintBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception below.
    int id;
    missingId: {
      id = R.id.fpBottomGuideLine;
      Guideline fpBottomGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (fpBottomGuideLine == null) {
        break missingId;
      }

      id = R.id.fpLeftGuideLine;
      Guideline fpLeftGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (fpLeftGuideLine == null) {
        break missingId;
      }

      id = R.id.news_ticket_view;
      NewsTickerView newsTicketView = ViewBindings.findChildViewById(rootView, id);
      if (newsTicketView == null) {
        break missingId;
      }

      id = R.id.scroll_osd_bottom_guideline;
      Guideline scrollOsdBottomGuideline = ViewBindings.findChildViewById(rootView, id);
      if (scrollOsdBottomGuideline == null) {
        break missingId;
      }

      id = R.id.scroll_osd_left_guideline;
      Guideline scrollOsdLeftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (scrollOsdLeftGuideline == null) {
        break missingId;
      }

      id = R.id.text_finger_print;
      TextView textFingerPrint = ViewBindings.findChildViewById(rootView, id);
      if (textFingerPrint == null) {
        break missingId;
      }

      id = R.id.text_osd_message;
      TextView textOsdMessage = ViewBindings.findChildViewById(rootView, id);
      if (textOsdMessage == null) {
        break missingId;
      }

      // Only reached after all seven lookups return views, so every public field of the result is
      // non-null.
      return new ViewFingurePrintBinding((ConstraintLayout) rootView, fpBottomGuideLine,
          fpLeftGuideLine, newsTicketView, scrollOsdBottomGuideline, scrollOsdLeftGuideline,
          textFingerPrint, textOsdMessage);
    }
    // Looks up the full resource name of the failing id; an id with no name makes getResourceName
    // throw Resources.NotFoundException instead of the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
