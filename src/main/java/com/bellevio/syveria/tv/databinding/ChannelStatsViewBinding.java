/*
 * Binds the channel_stats_view layout, the largest of these bindings, exposing six
 * MaterialButtons, six LinearLayoutCompat containers, twelve TextViews, a ProgressBar and an
 * ImageView as final fields. Creation runs one way: an inflate overload builds the tree from the
 * layout resource, optionally adds it to a parent, and calls bind. bind searches the root for all
 * twenty-three ids in a fixed order and either returns a fully populated binding or throws naming
 * the first absent id. No field is ever null once an instance exists, because the constructor is
 * private and reached only after every lookup succeeds.
 */
package com.bellevio.syveria.tv.databinding;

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

import com.bellevio.syveria.tv.R;
import com.google.android.material.button.MaterialButton;

public final class ChannelStatsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The six MaterialButton fields are independent views; any click or focus listeners have to be
   * set on them by the code that holds this binding.
   */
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
   * The LinearLayoutCompat fields are container views; their children that have ids are also
   * exposed as separate fields, so callers can change text or progress without walking the
   * container.
   */
  @NonNull
  public final LinearLayoutCompat channelCurrentProgram;

  @NonNull
  public final LinearLayoutCompat channelInfoBar;

  @NonNull
  public final LinearLayoutCompat channelInfoBar1;

  @NonNull
  public final TextView channelName;

  @NonNull
  public final TextView channelNo;

  /**
   * The fields ending in 2 are distinct views with their own ids, looked up separately from their
   * unsuffixed counterparts; setting one does not affect the other.
   */
  @NonNull
  public final TextView channelProgramFrom;

  @NonNull
  public final TextView channelProgramFrom2;

  @NonNull
  public final TextView channelProgramName;

  @NonNull
  public final TextView channelProgramName2;

  /**
   * A ProgressBar whose range and current value are left to the caller to set.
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
   * Private, so the only way to get an instance is through bind, which guarantees every argument
   * is non-null.
   */
  private ChannelStatsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnAudioTrack, @NonNull MaterialButton btnChannelGuide,
      @NonNull MaterialButton btnChannelRecording, @NonNull MaterialButton btnFavorite,
      @NonNull MaterialButton btnReport, @NonNull MaterialButton btnSearch,
      @NonNull LinearLayoutCompat channelCurrentProgram,
      @NonNull LinearLayoutCompat channelInfoBar, @NonNull LinearLayoutCompat channelInfoBar1,
      @NonNull TextView channelName, @NonNull TextView channelNo,
      @NonNull TextView channelProgramFrom, @NonNull TextView channelProgramFrom2,
      @NonNull TextView channelProgramName, @NonNull TextView channelProgramName2,
      @NonNull ProgressBar channelProgramProgress, @NonNull TextView channelProgramTo,
      @NonNull TextView channelProgramTo2, @NonNull LinearLayoutCompat channelProgramme,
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
    this.channelInfoBar1 = channelInfoBar1;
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
    return rootView;
  }

  @NonNull
  public static ChannelStatsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelStatsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params for the root; attaching is left to
    // addView below, so the root passed to bind is the layout's own top view.
    View root = inflater.inflate(R.layout.channel_stats_view, parent, false);
    // attachToParent true with a null parent fails at addView, so callers that want attaching must
    // pass a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelStatsViewBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view is reported by its resource name.
    int id;
    missingId: {
      // The twenty-three lookups run in declaration order and stop at the first miss. For example,
      // with btnReport absent, the first four buttons are found, id is left at R.id.btnReport, and
      // the other eighteen ids are never searched.
      id = R.id.btnAudioTrack;
      // The result is typed from the local it is assigned to. If a view with this id exists but is
      // not a MaterialButton, the assignment throws ClassCastException rather than taking the
      // missing-view path.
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

      // channelInfoBar and channelInfoBar1 are separate ids, each with its own null check; neither
      // stands in for the other.
      id = R.id.channelInfoBar1;
      LinearLayoutCompat channelInfoBar1 = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoBar1 == null) {
        break missingId;
      }

      id = R.id.channelName;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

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
      // Unlike the neighbouring TextView lookups, this id must resolve to a ProgressBar or a
      // subclass of it.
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

      id = R.id.textTime;
      TextView textTime = ViewBindings.findChildViewById(rootView, id);
      if (textTime == null) {
        break missingId;
      }

      // The root cast happens only after all children are found, so a root that is not a
      // ConstraintLayout is reported as ClassCastException, not as a missing id.
      return new ChannelStatsViewBinding((ConstraintLayout) rootView, btnAudioTrack,
          btnChannelGuide, btnChannelRecording, btnFavorite, btnReport, btnSearch,
          channelCurrentProgram, channelInfoBar, channelInfoBar1, channelName, channelNo,
          channelProgramFrom, channelProgramFrom2, channelProgramName, channelProgramName2,
          channelProgramProgress, channelProgramTo, channelProgramTo2, channelProgramme,
          channelStatBottomBar, ivChannelImageView, nextChannelProgramme, textTime);
    }
    // Only reachable by a break. id then holds the failed lookup, and getResourceName gives a name
    // of the form package:id/btnReport for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
