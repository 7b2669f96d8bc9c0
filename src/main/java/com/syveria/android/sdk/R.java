package com.syveria.android.sdk;

public final class R {

  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_ad_indicator = 2131231023;
    public static int ic_player_loading = 2131231080;
  }

  public static final class id {

    private id() {}

    public static int adBannerImageView = 2131427417;
    public static int adBannerView = 2131427418;
    public static int adPlayerView = 2131427419;
    public static int audioCodecInfo = 2131427438;
    public static int backgroundImageView = 2131427446;
    public static int blockView = 2131427460;
    public static int bottom_guideline = 2131427464;
    public static int btnAdSkip = 2131427479;
    public static int btnNext = 2131427506;
    public static int btnPrevious = 2131427516;
    public static int btnPrimary = 2131427517;
    public static int btnSecondary = 2131427526;
    public static int btn_close = 2131427538;
    public static int deviceInfoView = 2131427684;
    public static int deviceMacAddress = 2131427685;
    public static int deviceMacAddressValue = 2131427686;
    public static int deviceTitle = 2131427687;
    public static int deviceTitleValue = 2131427688;
    public static int exoPlayerView = 2131427735;
    public static int guideline = 2131427875;
    public static int imageView = 2131427927;
    public static int left_guideline = 2131428018;
    public static int ln_layout_info = 2131428030;
    public static int ln_layout_title = 2131428031;
    public static int loading = 2131428032;
    public static int pageIndicator = 2131428233;
    public static int playerContainerView = 2131428258;
    public static int playerView = 2131428261;
    public static int player_stats_health_chart = 2131428263;
    public static int player_stats_nw_chart = 2131428264;
    public static int player_stats_speed_chart = 2131428265;
    public static int root_container_view = 2131428305;
    public static int textSubTitle = 2131428463;
    public static int textTitle = 2131428469;
    public static int text_audio_format = 2131428482;
    public static int text_buffer_health = 2131428483;
    public static int text_connection_speed = 2131428486;
    public static int text_current_optimal_res = 2131428488;
    public static int text_device_info = 2131428490;
    public static int text_entity_id = 2131428491;
    public static int text_host = 2131428494;
    public static int text_network_activity = 2131428500;
    public static int text_versions = 2131428508;
    public static int text_video_format = 2131428509;
    public static int text_viewport_frame = 2131428510;
    public static int text_volume = 2131428511;
    public static int videoCodecInfo = 2131428563;
    public static int videoView = 2131428564;
  }

  public static final class layout {
    private layout() {}

    public static int banner_container_view = 2131623980;
    public static int block_view = 2131623981;
    public static int exo_player_tv_view = 2131624025;
    public static int exoplayer_stats = 2131624031;
    public static int media_player_view = 2131624176;
    public static int progress_indicator = 2131624275;
    public static int secure_adplayer_view = 2131624281;
    public static int secure_video_view = 2131624282;
  }

  public static final class style {

    public static int MaterialDefault = 2132083041;
    public static int PlayerDialogFullscreen = 2132083058;

    private style() {}
  }

  public static final class styleable {
    private styleable() {}

    public static int[] BannerImageView = {2130970196};
    public static int BannerImageView_update_interval_secs;
  }

  public static final class attr {
    private attr() {}


    public static int update_interval_secs = 2130970196;
  }
}
