/*
 * Binds the exoplayer_stats layout, whose root is a LinearLayoutCompat, to twenty required child
 * views: three LineChart charts, a close ImageView, two LinearLayout containers and a set of
 * TextViews. Both inflate overloads end in bind, which resolves each view by ID in a set order.
 * bind either returns a fully populated binding or throws a NullPointerException naming the first
 * ID it could not find. No partly filled binding can exist, so callers may use any public field
 * without null checks.
 */
package com.syveria.android.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.syveria.android.sdk.R;

/**
 * Each public field is final and set once; none can be null, because bind rejects a missing view
 * before it calls the constructor.
 */
public final class ExoplayerStatsBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as LinearLayoutCompat so callers need no cast.
   */
  private final LinearLayoutCompat rootView;
  public final TextView audioCodecInfo;
  /**
   * Bound from R.id.btn_close; it is a plain ImageView, and this class attaches no click listener
   * to it.
   */
  public final ImageView btnClose;
  public final LinearLayout lnLayoutInfo;
  public final LinearLayout lnLayoutTitle;
  /**
   * The three charts come from R.id.player_stats_health_chart, player_stats_nw_chart and
   * player_stats_speed_chart; snake_case IDs become camelCase fields.
   */
  public final LineChart playerStatsHealthChart;
  public final LineChart playerStatsNwChart;
  public final LineChart playerStatsSpeedChart;
  public final TextView textAudioFormat;
  public final TextView textBufferHealth;
  public final TextView textConnectionSpeed;
  public final TextView textCurrentOptimalRes;
  public final TextView textDeviceInfo;
  public final TextView textEntityId;
  public final TextView textHost;
  public final TextView textNetworkActivity;
  public final TextView textVersions;
  public final TextView textVideoFormat;
  public final TextView textViewportFrame;
  public final TextView textVolume;
  public final TextView videoCodecInfo;

  /**
   * Parameter order must match the argument list in bind exactly; many parameters share the
   * TextView type, so a swap would still compile but would put views in the wrong fields.
   */
  private ExoplayerStatsBinding(
      LinearLayoutCompat rootView,
      TextView audioCodecInfo,
      ImageView btnClose,
      LinearLayout lnLayoutInfo,
      LinearLayout lnLayoutTitle,
      LineChart playerStatsHealthChart,
      LineChart playerStatsNwChart,
      LineChart playerStatsSpeedChart,
      TextView textAudioFormat,
      TextView textBufferHealth,
      TextView textConnectionSpeed,
      TextView textCurrentOptimalRes,
      TextView textDeviceInfo,
      TextView textEntityId,
      TextView textHost,
      TextView textNetworkActivity,
      TextView textVersions,
      TextView textVideoFormat,
      TextView textViewportFrame,
      TextView textVolume,
      TextView videoCodecInfo) {
    this.rootView = rootView;
    this.audioCodecInfo = audioCodecInfo;
    this.btnClose = btnClose;
    this.lnLayoutInfo = lnLayoutInfo;
    this.lnLayoutTitle = lnLayoutTitle;
    this.playerStatsHealthChart = playerStatsHealthChart;
    this.playerStatsNwChart = playerStatsNwChart;
    this.playerStatsSpeedChart = playerStatsSpeedChart;
    this.textAudioFormat = textAudioFormat;
    this.textBufferHealth = textBufferHealth;
    this.textConnectionSpeed = textConnectionSpeed;
    this.textCurrentOptimalRes = textCurrentOptimalRes;
    this.textDeviceInfo = textDeviceInfo;
    this.textEntityId = textEntityId;
    this.textHost = textHost;
    this.textNetworkActivity = textNetworkActivity;
    this.textVersions = textVersions;
    this.textVideoFormat = textVideoFormat;
    this.textViewportFrame = textViewportFrame;
    this.textVolume = textVolume;
    this.videoCodecInfo = videoCodecInfo;
  }

  @Override
  public @NonNull LinearLayoutCompat getRoot() {
    return rootView;
  }

  public static ExoplayerStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the layout is inflated detached and without layout params
    // from a parent.
    return inflate(inflater, null, false);
  }


  public static ExoplayerStatsBinding inflate(
          @NonNull LayoutInflater inflater,
          @Nullable ViewGroup parent,
          boolean attachToParent) {

    int root = R.layout.exoplayer_stats;
    // attachToRoot is forced to false, because inflating with true would return the parent, which
    // bind would then search and cast to LinearLayoutCompat. Attaching is done separately below.
    View view = inflater.inflate(root, parent, false);
    // A true attachToParent with a null parent fails here with a NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }


  /**
   * Accepts any view, including one inflated outside this class, provided it is a
   * LinearLayoutCompat that holds all twenty IDs.
   */
  public static ExoplayerStatsBinding bind(@NonNull View root) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A break from any check jumps past the return to the throw at the end, so no lookups run
    // after the first miss.
    missingId: {
      // id always holds the ID of the lookup in progress, so the failure path can report exactly
      // which view was absent.
      id = R.id.audioCodecInfo;
      TextView audioCodecInfo = ViewBindings.findChildViewById(root, id);
      if (audioCodecInfo == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(root, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.ln_layout_info;
      LinearLayout lnLayoutInfo = ViewBindings.findChildViewById(root, id);
      if (lnLayoutInfo == null) {
        break missingId;
      }

      id = R.id.ln_layout_title;
      LinearLayout lnLayoutTitle = ViewBindings.findChildViewById(root, id);
      if (lnLayoutTitle == null) {
        break missingId;
      }

      id = R.id.player_stats_health_chart;
      LineChart playerStatsHealthChart = ViewBindings.findChildViewById(root, id);
      if (playerStatsHealthChart == null) {
        break missingId;
      }

      id = R.id.player_stats_nw_chart;
      LineChart playerStatsNwChart = ViewBindings.findChildViewById(root, id);
      if (playerStatsNwChart == null) {
        break missingId;
      }

      id = R.id.player_stats_speed_chart;
      LineChart playerStatsSpeedChart = ViewBindings.findChildViewById(root, id);
      if (playerStatsSpeedChart == null) {
        break missingId;
      }

      id = R.id.text_audio_format;
      TextView textAudioFormat = ViewBindings.findChildViewById(root, id);
      if (textAudioFormat == null) {
        break missingId;
      }

      id = R.id.text_buffer_health;
      TextView textBufferHealth = ViewBindings.findChildViewById(root, id);
      if (textBufferHealth == null) {
        break missingId;
      }

      id = R.id.text_connection_speed;
      TextView textConnectionSpeed = ViewBindings.findChildViewById(root, id);
      if (textConnectionSpeed == null) {
        break missingId;
      }

      id = R.id.text_current_optimal_res;
      TextView textCurrentOptimalRes = ViewBindings.findChildViewById(root, id);
      if (textCurrentOptimalRes == null) {
        break missingId;
      }

      id = R.id.text_device_info;
      TextView textDeviceInfo = ViewBindings.findChildViewById(root, id);
      if (textDeviceInfo == null) {
        break missingId;
      }

      id = R.id.text_entity_id;
      TextView textEntityId = ViewBindings.findChildViewById(root, id);
      if (textEntityId == null) {
        break missingId;
      }

      id = R.id.text_host;
      TextView textHost = ViewBindings.findChildViewById(root, id);
      if (textHost == null) {
        break missingId;
      }

      id = R.id.text_network_activity;
      TextView textNetworkActivity = ViewBindings.findChildViewById(root, id);
      if (textNetworkActivity == null) {
        break missingId;
      }

      id = R.id.text_versions;
      TextView textVersions = ViewBindings.findChildViewById(root, id);
      if (textVersions == null) {
        break missingId;
      }

      id = R.id.text_video_format;
      TextView textVideoFormat = ViewBindings.findChildViewById(root, id);
      if (textVideoFormat == null) {
        break missingId;
      }

      id = R.id.text_viewport_frame;
      TextView textViewportFrame = ViewBindings.findChildViewById(root, id);
      if (textViewportFrame == null) {
        break missingId;
      }

      id = R.id.text_volume;
      TextView textVolume = ViewBindings.findChildViewById(root, id);
      if (textVolume == null) {
        break missingId;
      }

      id = R.id.videoCodecInfo;
      TextView videoCodecInfo = ViewBindings.findChildViewById(root, id);
      if (videoCodecInfo == null) {
        break missingId;
      }

      // Reached only after all twenty checks pass; casting root throws ClassCastException if the
      // layout root has some other type.
      return new ExoplayerStatsBinding((LinearLayoutCompat) root, audioCodecInfo, btnClose,
          lnLayoutInfo, lnLayoutTitle, playerStatsHealthChart, playerStatsNwChart,
          playerStatsSpeedChart, textAudioFormat, textBufferHealth, textConnectionSpeed,
          textCurrentOptimalRes, textDeviceInfo, textEntityId, textHost, textNetworkActivity,
          textVersions, textVideoFormat, textViewportFrame, textVolume, videoCodecInfo);
    }
    // Resolved only on failure. For example, if every earlier lookup succeeded but text_host was
    // missing, id equals R.id.text_host and the message ends in id/text_host.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
