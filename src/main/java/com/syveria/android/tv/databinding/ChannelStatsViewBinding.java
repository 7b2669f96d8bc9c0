/*
 * Binds the channel overlay layout from channel_stats_view to 22 typed child views plus its
 * ConstraintLayout root. Inflation goes through inflate, which always ends in bind. bind looks up
 * the views in field order and builds the binding only when all 22 are found. The views are six
 * MaterialButtons, a ProgressBar, an ImageView, several LinearLayoutCompat containers and
 * TextViews, including a second set of programme text fields with the suffix 2. The first missing
 * id aborts with an exception naming it; a wrong root class aborts with a ClassCastException.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

public final class ChannelStatsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnAudioTrack;

  @NonNull
  public final MaterialButton btnChannelGuide;

  @NonNull
  public final MaterialButton btnChannelRecording;

  @NonNull
  public final MaterialButton btnFavorite;

  @NonNull
  public final MaterialButton btnReport;

  @NonNull
  public final MaterialButton btnSearch;

  /**
   * findChildViewById is generic, so in bind the result is cast to this field's type. If the
   * layout's view with this id is not a LinearLayoutCompat, that assignment throws
   * ClassCastException rather than returning null.
   */
  @NonNull
  public final LinearLayoutCompat channelCurrentProgram;

  @NonNull
  public final LinearLayoutCompat channelInfoBar;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelNo;

  @NonNull
  public final TextView channelProgramFrom;

  /**
   * The second set of programme fields has its own ids ending in 2; the layout needs both sets for
   * bind to succeed.
   */
  @NonNull
  public final TextView channelProgramFrom2;

  @NonNull
  public final TextView channelProgramName;

  @NonNull
  public final TextView channelProgramName2;

  /**
   * The view with id channelProgramProgress must be a ProgressBar or a subclass, or the assignment
   * in bind throws.
   */
  @NonNull
  public final ProgressBar channelProgramProgress;

  @NonNull
  public final TextView channelProgramTo;

  @NonNull
  public final TextView channelProgramTo2;

  @NonNull
  public final LinearLayoutCompat channelProgramme;

  @NonNull
  public final LinearLayoutCompat channelStatBottomBar;

  @NonNull
  public final ImageView ivChannelImageView;

  @NonNull
  public final LinearLayoutCompat nextChannelProgramme;

  @NonNull
  public final TextView textTime;

  /**
   * Private, so only bind constructs this. Many parameters share a type, such as the TextViews, so
   * swapping two arguments here or at the call in bind would still compile but attach views to the
   * wrong fields. Keep both argument lists in field order.
   */
  private ChannelStatsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAudioTrack, @NonNull MaterialButton btnChannelGuide,
      @NonNull MaterialButton btnChannelRecording, @NonNull MaterialButton btnFavorite,
      @NonNull MaterialButton btnReport, @NonNull MaterialButton btnSearch,
      @NonNull LinearLayoutCompat channelCurrentProgram,
      @NonNull LinearLayoutCompat channelInfoBar, @NonNull TextView channelName,
      @NonNull TextView channelNo, @NonNull TextView channelProgramFrom,
      @NonNull TextView channelProgramFrom2, @NonNull TextView channelProgramName,
      @NonNull TextView channelProgramName2, @NonNull ProgressBar channelProgramProgress,
      @NonNull TextView channelProgramTo, @NonNull TextView channelProgramTo2,
      @NonNull LinearLayoutCompat channelProgramme,
      @NonNull LinearLayoutCompat channelStatBottomBar, @NonNull ImageView ivChannelImageView,
      @NonNull LinearLayoutCompat nextChannelProgramme, @NonNull TextView textTime) {
    this.rootView = rootView;
    this.btnAudioTrack = btnAudioTrack;
    this.btnChannelGuide = btnChannelGuide;
    this.btnChannelRecording = btnChannelRecording;
    this.btnFavorite = btnFavorite;
    this.btnReport = btnReport;
    this.btnSearch = btnSearch;
    this.channelCurrentProgram = channelCurrentProgram;
    this.channelInfoBar = channelInfoBar;
    this.channelName = channelName;
    this.channelNo = channelNo;
    this.channelProgramFrom = channelProgramFrom;
    this.channelProgramFrom2 = channelProgramFrom2;
    this.channelProgramName = channelProgramName;
    this.channelProgramName2 = channelProgramName2;
    this.channelProgramProgress = channelProgramProgress;
    this.channelProgramTo = channelProgramTo;
    this.channelProgramTo2 = channelProgramTo2;
    this.channelProgramme = channelProgramme;
    this.channelStatBottomBar = channelStatBottomBar;
    this.ivChannelImageView = ivChannelImageView;
    this.nextChannelProgramme = nextChannelProgramme;
    this.textTime = textTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object that bind received, now typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ChannelStatsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelStatsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false so the parent only shapes layout params. Attaching is done by
    // hand below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.channel_stats_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a ConstraintLayout holding all 22 ids, whether inflate produced
   * it or not.
   */
  @NonNull
  public static ChannelStatsViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null result at any lookup jumps past the constructor call to the error code below, with id
    // still set to the failed lookup.
    missingId: {
      id = R.id.btnAudioTrack;
      MaterialButton btnAudioTrack = ViewBindings.findChildViewById(rootView, id);
      if (btnAudioTrack == null) {
        break missingId;
      }

      id = R.id.btnChannelGuide;
      MaterialButton btnChannelGuide = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelGuide == null) {
        break missingId;
      }

      id = R.id.btnChannelRecording;
      MaterialButton btnChannelRecording = ViewBindings.findChildViewById(rootView, id);
      if (btnChannelRecording == null) {
        break missingId;
      }

      id = R.id.btnFavorite;
      MaterialButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btnReport;
      MaterialButton btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      MaterialButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.channelCurrentProgram;
      LinearLayoutCompat channelCurrentProgram = ViewBindings.findChildViewById(rootView, id);
      if (channelCurrentProgram == null) {
        break missingId;
      }

      id = R.id.channelInfoBar;
      LinearLayoutCompat channelInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoBar == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      // Worked case: if a layout lacks channelNo, the first nine lookups succeed and this tenth
      // one returns null. id is left as R.id.channelNo, the exception names it, and the nine views
      // already found are dropped.
      id = R.id.channelNo;
      TextView channelNo = ViewBindings.findChildViewById(rootView, id);
      if (channelNo == null) {
        break missingId;
      }

      id = R.id.channelProgramFrom;
      TextView channelProgramFrom = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramFrom == null) {
        break missingId;
      }

      id = R.id.channelProgramFrom2;
      TextView channelProgramFrom2 = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramFrom2 == null) {
        break missingId;
      }

      id = R.id.channelProgramName;
      TextView channelProgramName = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramName == null) {
        break missingId;
      }

      id = R.id.channelProgramName2;
      TextView channelProgramName2 = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramName2 == null) {
        break missingId;
      }

      id = R.id.channelProgramProgress;
      ProgressBar channelProgramProgress = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramProgress == null) {
        break missingId;
      }

      id = R.id.channelProgramTo;
      TextView channelProgramTo = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramTo == null) {
        break missingId;
      }

      id = R.id.channelProgramTo2;
      TextView channelProgramTo2 = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramTo2 == null) {
        break missingId;
      }

      id = R.id.channelProgramme;
      LinearLayoutCompat channelProgramme = ViewBindings.findChildViewById(rootView, id);
      if (channelProgramme == null) {
        break missingId;
      }

      id = R.id.channelStatBottomBar;
      LinearLayoutCompat channelStatBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (channelStatBottomBar == null) {
        break missingId;
      }

      id = R.id.ivChannelImageView;
      ImageView ivChannelImageView = ViewBindings.findChildViewById(rootView, id);
      if (ivChannelImageView == null) {
        break missingId;
      }

      id = R.id.nextChannelProgramme;
      LinearLayoutCompat nextChannelProgramme = ViewBindings.findChildViewById(rootView, id);
      if (nextChannelProgramme == null) {
        break missingId;
      }

      // textTime is the last of the 22 lookups, so reaching the constructor proves every field is
      // non-null.
      id = R.id.textTime;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      // The cast runs only after all lookups pass, so a non-ConstraintLayout root fails here with
      // ClassCastException, not with the missing-view message.
      return new ChannelStatsViewBinding((ConstraintLayout) rootView, btnAudioTrack,
          btnChannelGuide, btnChannelRecording, btnFavorite, btnReport, btnSearch,
          channelCurrentProgram, channelInfoBar, channelName, channelNo, channelProgramFrom,
          channelProgramFrom2, channelProgramName, channelProgramName2, channelProgramProgress,
          channelProgramTo, channelProgramTo2, channelProgramme, channelStatBottomBar,
          ivChannelImageView, nextChannelProgramme, textTime);
    }
    // getResourceName turns the last attempted id into a readable name for the message. Only the
    // first missing view is ever reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
