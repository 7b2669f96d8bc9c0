package com.syveria.resources;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int prefs_channel_navigation = 2130903044;

        public static int prefs_countries_title = 2130903045;

        public static int prefs_countries_values = 2130903046;

        public static int prefs_languages_title = 2130903047;

        public static int prefs_languages_values = 2130903048;

        public static int video_aspect_ratio_title = 2130903050;

        public static int video_aspect_ratio_values = 2130903051;

        public static int video_player_engines = 2130903052;

        public static int video_player_engines_values = 2130903053;
    }

    public static final class attr {
        private attr() {}

        public static int MaterialOutlinePrimary = 2130968576;

        public static int keyboardType = 2130969386;
    }

    public static final class color {
        private color() {}

        public static int accent_color = 2131099673;

        public static int accent_color_trans = 2131099674;

        public static int accent_secondary = 2131099677;

        public static int accent_trans_selector = 2131099678;

        public static int amber_400 = 2131099679;

        public static int amber_500 = 2131099680;

        public static int amber_600 = 2131099681;

        public static int amber_700 = 2131099682;

        public static int amber_800 = 2131099683;

        public static int amber_900 = 2131099684;

        public static int background = 2131099692;

        public static int background_dark = 2131099693;

        public static int background_darker = 2131099694;

        public static int background_lighter = 2131099697;

        public static int background_transparent = 2131099700;

        public static int black = 2131099701;

        public static int black_100 = 2131099702;

        public static int black_200 = 2131099703;

        public static int black_300 = 2131099704;

        public static int black_400 = 2131099705;

        public static int black_500 = 2131099706;

        public static int black_700 = 2131099707;

        public static int black_800 = 2131099708;

        public static int black_900 = 2131099709;

        public static int blue_400 = 2131099710;

        public static int blue_500 = 2131099711;

        public static int blue_600 = 2131099712;

        public static int blue_700 = 2131099713;

        public static int blue_800 = 2131099714;

        public static int blue_900 = 2131099715;

        public static int border_background = 2131099716;

        public static int border_primary = 2131099717;

        public static int btn_accent_color = 2131099724;

        public static int button_list_background = 2131099725;

        public static int card_background = 2131099730;

        public static int colorAccent = 2131099736;

        public static int cyan_400 = 2131099745;

        public static int cyan_500 = 2131099746;

        public static int cyan_600 = 2131099747;

        public static int cyan_700 = 2131099748;

        public static int cyan_800 = 2131099749;

        public static int cyan_900 = 2131099750;

        public static int default_text_color = 2131099752;

        public static int default_text_color_secondary = 2131099753;

        public static int emerald_400 = 2131099798;

        public static int emerald_500 = 2131099799;

        public static int emerald_600 = 2131099800;

        public static int emerald_700 = 2131099801;

        public static int emerald_800 = 2131099802;

        public static int emerald_900 = 2131099803;

        public static int error = 2131099804;

        public static int fuchsia_400 = 2131099818;

        public static int fuchsia_500 = 2131099819;

        public static int fuchsia_600 = 2131099820;

        public static int fuchsia_700 = 2131099821;

        public static int fuchsia_800 = 2131099822;

        public static int fuchsia_900 = 2131099823;

        public static int gray_100 = 2131099824;

        public static int gray_200 = 2131099825;

        public static int gray_400 = 2131099826;

        public static int gray_50 = 2131099827;

        public static int gray_500 = 2131099828;

        public static int gray_600 = 2131099829;

        public static int gray_700 = 2131099830;

        public static int gray_800 = 2131099831;

        public static int gray_900 = 2131099832;

        public static int green_400 = 2131099833;

        public static int green_500 = 2131099834;

        public static int green_600 = 2131099835;

        public static int green_700 = 2131099836;

        public static int green_800 = 2131099837;

        public static int green_900 = 2131099838;

        public static int grey_100 = 2131099839;

        public static int grey_200 = 2131099840;

        public static int grey_300 = 2131099841;

        public static int grey_400 = 2131099842;

        public static int grey_50 = 2131099843;

        public static int grey_500 = 2131099844;

        public static int grey_600 = 2131099845;

        public static int grey_700 = 2131099846;

        public static int grey_800 = 2131099847;

        public static int grey_800_trans = 2131099848;

        public static int grey_900 = 2131099849;

        public static int indigo_400 = 2131099852;

        public static int indigo_500 = 2131099853;

        public static int indigo_600 = 2131099854;

        public static int indigo_700 = 2131099855;

        public static int indigo_800 = 2131099856;

        public static int indigo_900 = 2131099857;

        public static int info_trans = 2131099860;

        public static int lime_400 = 2131099914;

        public static int lime_500 = 2131099915;

        public static int lime_600 = 2131099916;

        public static int lime_700 = 2131099917;

        public static int lime_800 = 2131099918;

        public static int lime_900 = 2131099919;

        public static int list_item_background = 2131099920;

        public static int list_item_secondary_text = 2131099922;

        public static int list_item_text = 2131099923;

        public static int list_item_text_focus = 2131099924;

        public static int list_item_transparent_background = 2131099925;

        public static int list_option_background = 2131099926;

        public static int list_text_highlight = 2131099927;

        public static int material_button_selector = 2131100366;

        public static int material_button_text_selector = 2131100367;

        public static int nav_item_selector = 2131100584;

        public static int neutral_400 = 2131100585;

        public static int neutral_500 = 2131100586;

        public static int neutral_600 = 2131100587;

        public static int neutral_700 = 2131100588;

        public static int neutral_800 = 2131100589;

        public static int neutral_900 = 2131100590;

        public static int orange_400 = 2131100594;

        public static int orange_500 = 2131100595;

        public static int orange_600 = 2131100596;

        public static int orange_700 = 2131100597;

        public static int orange_800 = 2131100598;

        public static int orange_900 = 2131100599;

        public static int pink_400 = 2131100600;

        public static int pink_500 = 2131100601;

        public static int pink_600 = 2131100602;

        public static int pink_700 = 2131100603;

        public static int pink_800 = 2131100604;

        public static int pink_900 = 2131100605;

        public static int player_button_selector = 2131100606;

        public static int purple_200 = 2131100616;

        public static int purple_400 = 2131100617;

        public static int purple_500 = 2131100618;

        public static int purple_600 = 2131100619;

        public static int purple_700 = 2131100620;

        public static int purple_800 = 2131100621;

        public static int purple_900 = 2131100622;

        public static int red_400 = 2131100623;

        public static int red_500 = 2131100624;

        public static int red_600 = 2131100625;

        public static int red_700 = 2131100626;

        public static int red_800 = 2131100627;

        public static int red_900 = 2131100628;

        public static int rose_400 = 2131100631;

        public static int rose_500 = 2131100632;

        public static int rose_600 = 2131100633;

        public static int rose_700 = 2131100634;

        public static int rose_800 = 2131100635;

        public static int rose_900 = 2131100636;

        public static int screen_white = 2131100640;

        public static int screen_white_10 = 2131100641;

        public static int screen_white_60 = 2131100642;

        public static int screen_white_70 = 2131100643;

        public static int sky_100 = 2131100648;

        public static int sky_200 = 2131100649;

        public static int sky_300 = 2131100650;

        public static int sky_400 = 2131100651;

        public static int sky_500 = 2131100652;

        public static int sky_600 = 2131100653;

        public static int sky_700 = 2131100654;

        public static int sky_800 = 2131100655;

        public static int sky_900 = 2131100656;

        public static int slate_400 = 2131100657;

        public static int slate_500 = 2131100658;

        public static int slate_600 = 2131100659;

        public static int slate_700 = 2131100660;

        public static int slate_800 = 2131100661;

        public static int slate_900 = 2131100662;

        public static int stone_400 = 2131100663;

        public static int stone_500 = 2131100664;

        public static int stone_600 = 2131100665;

        public static int stone_700 = 2131100666;

        public static int stone_800 = 2131100667;

        public static int stone_900 = 2131100668;

        public static int success = 2131100669;

        public static int tab_text_indicator = 2131100678;

        public static int teal_200 = 2131100679;

        public static int teal_400 = 2131100680;

        public static int teal_500 = 2131100681;

        public static int teal_600 = 2131100682;

        public static int teal_700 = 2131100683;

        public static int teal_800 = 2131100684;

        public static int teal_900 = 2131100685;

        public static int transparent = 2131100688;

        public static int transparent_70 = 2131100689;

        public static int violet_400 = 2131100690;

        public static int violet_500 = 2131100691;

        public static int violet_600 = 2131100692;

        public static int violet_700 = 2131100693;

        public static int violet_800 = 2131100694;

        public static int violet_900 = 2131100695;

        public static int white = 2131100698;

        public static int white_accent_selector = 2131100699;

        public static int white_secondary_selector = 2131100700;

        public static int yellow_400 = 2131100701;

        public static int yellow_500 = 2131100702;

        public static int yellow_600 = 2131100703;

        public static int yellow_700 = 2131100704;

        public static int yellow_800 = 2131100705;

        public static int yellow_900 = 2131100706;

        public static int zinc_400 = 2131100707;

        public static int zinc_500 = 2131100708;

        public static int zinc_600 = 2131100709;

        public static int zinc_700 = 2131100710;

        public static int zinc_800 = 2131100711;

        public static int zinc_900 = 2131100712;


    }

    public static final class dimen {
        private dimen() {}

        public static int block_primary_text_size = 2131165271;

        public static int block_sub_title_size = 2131165272;

        public static int block_title_size = 2131165273;

        public static int channel_icon_inner_padding = 2131165277;

        public static int dimen0dp = 2131165335;

        public static int dimen100dp = 2131165336;

        public static int dimen10dp = 2131165337;

        public static int dimen12dp = 2131165338;

        public static int dimen150dp = 2131165339;

        public static int dimen16dp = 2131165340;

        public static int dimen1dp = 2131165341;

        public static int dimen20dp = 2131165342;

        public static int dimen22dp = 2131165343;

        public static int dimen24dp = 2131165344;

        public static int dimen250dp = 2131165345;

        public static int dimen2dp = 2131165346;

        public static int dimen32dp = 2131165347;

        public static int dimen36dp = 2131165348;

        public static int dimen3dp = 2131165349;

        public static int dimen42dp = 2131165350;

        public static int dimen48dp = 2131165351;

        public static int dimen4dp = 2131165352;

        public static int dimen54dp = 2131165353;

        public static int dimen5dp = 2131165354;

        public static int dimen60dp = 2131165355;

        public static int dimen6dp = 2131165356;

        public static int dimen72dp = 2131165357;

        public static int dimen8dp = 2131165358;

        public static int feature_edge_spacing = 2131165409;

        public static int feature_item_spacing = 2131165410;

        public static int font_base = 2131165411;

        public static int font_lg = 2131165412;

        public static int font_md = 2131165413;

        public static int font_sm = 2131165414;

        public static int font_xl = 2131165415;

        public static int font_xl2 = 2131165416;

        public static int font_xl3 = 2131165417;

        public static int font_xl4 = 2131165418;

        public static int font_xs = 2131165419;

        public static int fp_font_12 = 2131165420;

        public static int fp_font_14 = 2131165421;

        public static int fp_font_16 = 2131165422;

        public static int fp_font_18 = 2131165423;

        public static int fp_font_20 = 2131165424;

        public static int fp_font_24 = 2131165425;

        public static int fp_font_28 = 2131165426;

        public static int fp_font_42 = 2131165427;

        public static int grid_item_spacing = 2131165428;

        public static int home_root_padding = 2131165436;

        public static int horizontal_item_spacing = 2131165437;

        public static int horizontal_item_spacing_sm = 2131165438;

        public static int list_item_height = 2131165680;

        public static int list_item_width = 2131165681;

        public static int list_margin_start = 2131165682;

        public static int list_movie_item_width = 2131165683;

        public static int navigation_icon_padding_start = 2131166309;

        public static int navigation_icon_size_collapse = 2131166310;

        public static int navigation_item_icon_size = 2131166311;

        public static int navigation_menu_close_width = 2131166312;

        public static int navigation_menu_expand_width = 2131166313;

        public static int navigation_menu_icon_height = 2131166314;

        public static int news_ticker_space_width = 2131166315;

        public static int news_ticker_text_size = 2131166316;

        public static int preference_category_padding_start = 2131166336;

        public static int programguide_channel_column_width = 2131166344;

        public static int programguide_item_padding = 2131166345;

        public static int programguide_item_spacing = 2131166346;

        public static int programguide_minimum_item_width_sticking_out_behind_channel_column = 2131166347;

        public static int programguide_program_row_height = 2131166348;

        public static int programguide_program_row_height_with_empty_space = 2131166349;

        public static int programguide_table_width_per_hour = 2131166350;

        public static int programguide_time_row_negative_margin = 2131166351;
    }

    public static final class drawable {
        private drawable() {}

        public static int app_launch_icon = 2131230840;

        public static int app_launch_icon_full = 2131230841;

        public static int arrow_right = 2131230843;

        public static int arrow_right_filled = 2131230844;

        public static int aspect_ratio = 2131230845;

        public static int badge_cc = 2131230858;

        public static int bell_ringing = 2131230860;

        public static int bg_edittext_border = 2131230861;

        public static int black_bottom = 2131230862;

        public static int black_left = 2131230863;

        public static int black_right = 2131230864;

        public static int black_top = 2131230865;

        public static int border_bottom = 2131230866;

        public static int border_bottom_active = 2131230867;

        public static int border_none = 2131230868;

        public static int brand_appgallery = 2131230869;

        public static int brand_speed = 2131230870;

        public static int catchup_icon = 2131230884;

        public static int category = 2131230885;

        public static int channel_progress_bar_horizontal = 2131230897;

        public static int channel_selector = 2131230898;

        public static int check = 2131230899;

        public static int chevron_down = 2131230900;

        public static int chevron_left = 2131230901;

        public static int chevron_right = 2131230902;

        public static int circle = 2131230904;

        public static int circle_check = 2131230905;

        public static int flag_exclamation = 2131231006;

        public static int gradient_background_1 = 2131231007;

        public static int gradient_background_10 = 2131231008;

        public static int gradient_background_11 = 2131231009;

        public static int gradient_background_12 = 2131231010;

        public static int gradient_background_2 = 2131231011;

        public static int gradient_background_3 = 2131231012;

        public static int gradient_background_4 = 2131231013;

        public static int gradient_background_5 = 2131231014;

        public static int gradient_background_6 = 2131231015;

        public static int gradient_background_7 = 2131231016;

        public static int gradient_background_8 = 2131231017;

        public static int gradient_background_9 = 2131231018;

        public static int heart_filled = 2131231020;

        public static int heart_plus = 2131231021;

        public static int ic_ad = 2131231022;

        public static int ic_ad_indicator = 2131231023;

        public static int ic_adjustments = 2131231024;

        public static int ic_animation = 2131231025;

        public static int ic_arrow_narrow_left = 2131231028;

        public static int ic_ban = 2131231029;

        public static int ic_bookmark_filled = 2131231031;

        public static int ic_bookmark_outline = 2131231032;

        public static int ic_channel_placeholder_sm = 2131231039;

        public static int ic_clock = 2131231042;

        public static int ic_clock_2 = 2131231043;

        public static int ic_device_tv_old = 2131231047;

        public static int ic_download = 2131231048;

        public static int ic_exit = 2131231050;

        public static int ic_file_description = 2131231051;

        public static int ic_history = 2131231052;

        public static int ic_info_circle = 2131231054;

        public static int ic_language = 2131231057;

        public static int ic_loading = 2131231058;

        public static int ic_loading_big = 2131231059;

        public static int ic_location_pin = 2131231060;

        public static int ic_log = 2131231061;

        public static int ic_logout = 2131231062;

        public static int ic_search = 2131231081;

        public static int ic_settings_automation = 2131231083;

        public static int ic_tools = 2131231084;

        public static int ic_voucher_redeem = 2131231085;

        public static int ic_window_maximize = 2131231087;

        public static int item_filled = 2131231089;

        public static int item_focus_border = 2131231090;

        public static int item_focus_border_selector = 2131231091;

        public static int live = 2131231143;

        public static int lock_open = 2131231145;

        public static int media_placeholder = 2131231248;

        public static int menu_app = 2131231250;

        public static int menu_info = 2131231263;

        public static int menu_reminder = 2131231264;

        public static int movie_rating = 2131231265;

        public static int nav_item_selector = 2131231303;

        public static int nav_menu_focused = 2131231304;

        public static int navigation_account = 2131231305;

        public static int navigation_football = 2131231307;

        public static int navigation_home = 2131231308;

        public static int navigation_movie = 2131231309;

        public static int navigation_movie_2 = 2131231310;

        public static int navigation_search = 2131231311;

        public static int navigation_settings = 2131231312;

        public static int navigation_sports = 2131231313;

        public static int navigation_sports_soccer = 2131231314;

        public static int navigation_tv = 2131231315;

        public static int navigation_tv_guide = 2131231316;

        public static int number_one = 2131231330;

        public static int person_add = 2131231331;

        public static int placeholder_account = 2131231332;

        public static int placeholder_kids = 2131231333;

        public static int playback_failure = 2131231334;

        public static int player_audio_file_fill = 2131231335;

        public static int player_forward_10_fill = 2131231336;

        public static int player_pause_filled = 2131231337;

        public static int player_play_filled = 2131231338;

        public static int player_replay_10_fill = 2131231339;

        public static int player_replay_fill = 2131231340;

        public static int player_shuffle = 2131231341;

        public static int player_skip_next_fill = 2131231342;

        public static int player_skip_previous_fill = 2131231343;

        public static int player_vr = 2131231344;

        public static int prefs_settings = 2131231346;

        public static int programguide_channel_background = 2131231347;

        public static int progress_bar_small = 2131231348;

        public static int rating_star = 2131231349;

        public static int right_forward = 2131231350;

        public static int router = 2131231352;

        public static int sport_live = 2131231353;

        public static int sport_vs = 2131231354;

        public static int tab_page_default = 2131231355;

        public static int tab_pager_indicator = 2131231356;

        public static int tab_pager_selected = 2131231357;

        public static int temp_football_banner = 2131231358;

        public static int temp_movie_backdrop = 2131231359;

        public static int test_channel_icon = 2131231360;

        public static int text_cursor = 2131231362;

        public static int trending_up = 2131231367;

        public static int user_plus = 2131231368;

        public static int users = 2131231369;

        public static int video_placeholder = 2131231370;

        public static int wifi_off = 2131231371;
    }

    public static final class font {
        private font() {}

        public static int app_font_family = 2131296256;

        public static int black = 2131296257;

        public static int bold = 2131296258;

        public static int college = 2131296259;

        public static int fira_mono_medium = 2131296260;

        public static int light = 2131296263;

        public static int medium = 2131296264;

        public static int noto_sans_mono_medium = 2131296267;

        public static int regular = 2131296268;

        public static int roboto_condensed_regular = 2131296269;

        public static int roboto_medium_numbers = 2131296270;

        public static int ubuntu_mono_regular = 2131296272;
    }

    public static final class id {
        private id() {}

        public static int Full = 2131427334;

        public static int Numeric = 2131427340;

        public static int exo_ads_indicator = 2131427737;

        public static int exo_ads_skip = 2131427738;

        public static int exo_back = 2131427741;

        public static int exo_channel_next = 2131427746;

        public static int exo_channel_previous = 2131427747;

        public static int exo_controller_lock = 2131427751;

        public static int exo_fullscreen_icon = 2131427761;

        public static int exo_live = 2131427764;

        public static int exo_media_sub_title = 2131427768;

        public static int exo_media_title = 2131427769;

        public static int exo_player_controller = 2131427780;

        public static int exo_player_controller_root = 2131427781;

        public static int exo_scale = 2131427789;
    }

    public static final class string {
        private string() {}

        public static int account = 2132017179;

        public static int account_channel_message = 2132017180;

        public static int account_channel_subscription_til = 2132017181;

        public static int account_channel_title = 2132017182;

        public static int account_channels_not_found = 2132017183;

        public static int account_channels_tab = 2132017184;

        public static int account_expires_on = 2132017185;

        public static int account_link_device_logout_summary = 2132017186;

        public static int account_linked_not_found = 2132017187;

        public static int account_no_message_summary = 2132017188;

        public static int account_no_messages = 2132017189;

        public static int account_notifications_tab = 2132017190;

        public static int account_package_cost = 2132017191;

        public static int account_package_message = 2132017192;

        public static int account_package_not_found = 2132017193;

        public static int account_package_subscription_til = 2132017194;

        public static int account_package_title = 2132017195;

        public static int account_packages_tab = 2132017196;

        public static int account_profile = 2132017197;

        public static int account_profile_changed_successfully = 2132017198;

        public static int account_profile_content_rating_summary = 2132017199;

        public static int account_profile_content_rating_title = 2132017200;

        public static int account_profile_create = 2132017201;

        public static int account_profile_create_submit = 2132017202;

        public static int account_profile_kids_summary = 2132017203;

        public static int account_profile_kids_title = 2132017204;

        public static int account_profile_name = 2132017205;

        public static int account_profile_parent_lock_summary = 2132017206;

        public static int account_profile_parent_lock_title = 2132017207;

        public static int account_profile_select_content_rating_dialog = 2132017208;

        public static int account_profile_summary = 2132017209;

        public static int account_profile_update = 2132017210;

        public static int account_profile_updated_successfully = 2132017211;

        public static int account_profiles = 2132017212;

        public static int account_profiles_detail = 2132017213;

        public static int account_sub_accounts_tab = 2132017214;

        public static int account_subscription = 2132017215;

        public static int account_tab = 2132017216;

        public static int account_wallet_balance = 2132017217;

        public static int activation_description = 2132017218;

        public static int app_download_update = 2132017220;

        public static int app_download_update_available = 2132017221;

        public static int app_download_update_message = 2132017222;

        public static int app_install_update = 2132017223;

        public static int app_update_failed = 2132017226;

        public static int auth_customer_email = 2132017228;

        public static int auth_customer_email_or_mobile = 2132017229;

        public static int auth_customer_email_or_mobile_required = 2132017230;

        public static int auth_customer_id = 2132017231;

        public static int auth_customer_id_required = 2132017232;

        public static int auth_customer_mobile_no = 2132017233;

        public static int auth_customer_name = 2132017234;

        public static int auth_customer_password = 2132017235;

        public static int auth_customer_password_confirmed = 2132017236;

        public static int auth_email_required = 2132017237;

        public static int auth_hello_username = 2132017238;

        public static int auth_login = 2132017239;

        public static int auth_login_email_hint = 2132017240;

        public static int auth_login_email_otp_hint = 2132017241;

        public static int auth_login_hint = 2132017242;

        public static int auth_login_qr_scan = 2132017243;

        public static int auth_mobile_required = 2132017244;

        public static int auth_name_required = 2132017245;

        public static int auth_otp_code = 2132017246;

        public static int auth_otp_code_hint = 2132017247;

        public static int auth_otp_code_placeholder = 2132017248;

        public static int auth_password = 2132017249;

        public static int auth_password_confirmed_not_matched = 2132017250;

        public static int auth_password_confirmed_required = 2132017251;

        public static int auth_password_required = 2132017252;

        public static int auth_server_address = 2132017253;

        public static int auth_server_address_incorrect = 2132017254;

        public static int auth_signup_hint = 2132017255;

        public static int auth_signup_password_hint = 2132017256;

        public static int auth_signup_terms_message = 2132017257;

        public static int auth_submit_otp_code = 2132017258;

        public static int auth_voucher_code = 2132017259;

        public static int build_date_time = 2132017273;

        public static int cart_account_id = 2132017282;

        public static int cart_account_info = 2132017283;

        public static int cart_add_on_packages = 2132017284;

        public static int cart_checkout = 2132017285;

        public static int cart_name = 2132017286;

        public static int cart_subtotal = 2132017287;

        public static int cart_summary = 2132017288;

        public static int cart_tax = 2132017289;

        public static int cart_total = 2132017290;

        public static int cart_wallet = 2132017291;

        public static int catchup_recording = 2132017292;

        public static int catchup_recording_empty = 2132017293;

        public static int catchup_recordings_summary = 2132017294;

        public static int channel_footer_audio = 2132017295;

        public static int channel_footer_favorite = 2132017296;

        public static int channel_footer_guide = 2132017297;

        public static int channel_footer_recordings = 2132017298;

        public static int channel_footer_report = 2132017299;

        public static int channel_footer_search = 2132017300;

        public static int channel_guide_pagination = 2132017301;

        public static int channel_recordings_empty = 2132017302;

        public static int comma_separator = 2132017307;

        public static int common_are_you_sure = 2132017308;

        public static int common_build_time = 2132017309;

        public static int common_bullet = 2132017310;

        public static int common_buy = 2132017311;

        public static int common_cancel = 2132017312;

        public static int common_channel_not_found = 2132017313;

        public static int common_channels = 2132017314;

        public static int common_confirm = 2132017315;

        public static int common_continue = 2132017316;

        public static int common_create = 2132017317;

        public static int common_delete = 2132017318;

        public static int common_details = 2132017319;

        public static int common_empty = 2132017320;

        public static int common_error = 2132017321;

        public static int common_error_deeplink_failed = 2132017322;

        public static int common_error_internet = 2132017323;

        public static int common_error_internet_title = 2132017324;

        public static int common_error_playback_failed = 2132017325;

        public static int common_export = 2132017326;

        public static int common_favorite = 2132017327;

        public static int common_general = 2132017328;

        public static int common_go_live = 2132017329;

        public static int common_in_days = 2132017330;

        public static int common_live = 2132017331;

        public static int common_loading = 2132017332;

        public static int common_media_not_found = 2132017333;

        public static int common_more = 2132017334;

        public static int common_movie = 2132017335;

        public static int common_next = 2132017336;

        public static int common_no = 2132017337;

        public static int common_not_found_title = 2132017338;

        public static int common_ok = 2132017339;

        public static int common_password = 2132017340;

        public static int common_percent = 2132017341;

        public static int common_pipe = 2132017342;

        public static int common_play = 2132017343;

        public static int common_play_now = 2132017344;

        public static int common_program_info_empty = 2132017345;

        public static int common_redeem_voucher = 2132017346;

        public static int common_rename = 2132017347;

        public static int common_retry = 2132017348;

        public static int common_see_all = 2132017349;

        public static int common_settings = 2132017350;

        public static int common_signup = 2132017351;

        public static int common_slash = 2132017352;

        public static int common_submit = 2132017353;

        public static int common_subscription_error = 2132017354;

        public static int common_success = 2132017355;

        public static int common_today = 2132017356;

        public static int common_tomorrow = 2132017357;

        public static int common_tvshow = 2132017358;

        public static int common_version = 2132017359;

        public static int common_version_build = 2132017360;

        public static int common_yes = 2132017361;

        public static int common_yesterday = 2132017362;

        public static int confirm_logout = 2132017363;

        public static int default_stats_1 = 2132017366;

        public static int default_stats_2 = 2132017367;

        public static int default_stats_3 = 2132017368;

        public static int feedback_footer = 2132017445;

        public static int feedback_title = 2132017446;

        public static int filter_actions = 2132017447;

        public static int filter_all = 2132017448;

        public static int filter_best_rated = 2132017449;

        public static int filter_by_genre = 2132017450;

        public static int filter_by_region = 2132017451;

        public static int filter_by_year = 2132017452;

        public static int filter_country = 2132017453;

        public static int filter_description = 2132017454;

        public static int filter_in_theaters = 2132017455;

        public static int filter_kids = 2132017456;

        public static int filter_language = 2132017457;

        public static int filter_latest = 2132017458;

        public static int filter_most_watched = 2132017459;

        public static int filter_movies = 2132017460;

        public static int filter_popular = 2132017461;

        public static int filter_rating = 2132017462;

        public static int filter_recommendation = 2132017463;

        public static int filter_trending = 2132017464;

        public static int filter_tv_shows = 2132017465;

        public static int filter_year = 2132017466;

        public static int forgot_password = 2132017467;

        public static int forgot_password_email_mobile_hint = 2132017468;

        public static int forgot_password_input_placeholder = 2132017469;

        public static int genres = 2132017470;

        public static int guide_no_program = 2132017471;

        public static int home_account = 2132017473;

        public static int home_catchup = 2132017474;

        public static int home_channel_empty = 2132017475;

        public static int home_channel_empty_summary = 2132017476;

        public static int home_exit = 2132017477;

        public static int home_favorites_channels = 2132017478;

        public static int home_football = 2132017479;

        public static int home_home = 2132017480;

        public static int home_info = 2132017481;

        public static int home_mobile_app = 2132017482;

        public static int home_movie_empty = 2132017483;

        public static int home_movie_empty_summary = 2132017484;

        public static int home_movies = 2132017485;

        public static int home_politicians = 2132017486;

        public static int home_recommended_channels = 2132017487;

        public static int home_reminders = 2132017488;

        public static int home_search = 2132017489;

        public static int home_settings = 2132017490;

        public static int home_sport = 2132017491;

        public static int home_sports = 2132017492;

        public static int home_tv = 2132017493;

        public static int info_account_id = 2132017495;

        public static int info_check_update = 2132017496;

        public static int info_check_update_success = 2132017497;

        public static int info_instagram = 2132017498;

        public static int info_mac_address = 2132017499;

        public static int info_support_email = 2132017500;

        public static int info_website = 2132017501;

        public static int info_whatsapp = 2132017502;

        public static int info_whatsapp_title = 2132017503;

        public static int launcher_hi = 2132017505;

        public static int list_item_aspect_ratio = 2132017544;

        public static int load_next_to_channels_epg_guide = 2132017545;

        public static int load_previous_to_channels_epg_guide = 2132017546;

        public static int loading_network_Settings = 2132017547;

        public static int locale_no = 2132017548;

        public static int locale_ok = 2132017549;

        public static int locale_yes = 2132017550;

        public static int login_qrcode_btn = 2132017551;

        public static int login_qrcode_footer = 2132017552;

        public static int login_qrcode_message = 2132017553;

        public static int logout = 2132017554;

        public static int logout_action_no = 2132017555;

        public static int logout_action_yes = 2132017556;

        public static int logout_confirm_summary = 2132017557;

        public static int logout_device = 2132017558;

        public static int logout_summary = 2132017559;

        public static int media_casts = 2132017604;

        public static int media_clips = 2132017605;

        public static int media_controller_ad_skip = 2132017606;

        public static int media_controller_episode = 2132017607;

        public static int media_controller_episode_next = 2132017608;

        public static int media_controller_season = 2132017609;

        public static int media_detail_favorite = 2132017610;

        public static int media_detail_play = 2132017611;

        public static int media_detail_trailer = 2132017612;

        public static int media_documentary = 2132017613;

        public static int media_kids = 2132017614;

        public static int media_movies = 2132017615;

        public static int media_production = 2132017616;

        public static int media_recommendation = 2132017617;

        public static int media_resume_action_restart = 2132017618;

        public static int media_resume_action_yes = 2132017619;

        public static int media_resume_title = 2132017620;

        public static int media_resume_title_summary = 2132017621;

        public static int media_series = 2132017622;

        public static int media_title_not_found = 2132017623;

        public static int media_trailer_not_found = 2132017624;

        public static int media_tv_season_no = 2132017625;

        public static int media_tv_shows = 2132017626;

        public static int mobile_app_line_1 = 2132017627;

        public static int mobile_app_line_2 = 2132017628;

        public static int mobile_app_line_3 = 2132017629;

        public static int mobile_app_support = 2132017630;

        public static int mobile_app_title = 2132017631;

        public static int monthly_package = 2132017632;

        public static int movie_activation = 2132017633;

        public static int movie_activation_guideline = 2132017634;

        public static int movie_cast = 2132017635;

        public static int movie_directors = 2132017636;

        public static int movie_package_price = 2132017637;

        public static int movie_price = 2132017638;

        public static int no_content = 2132017704;

        public static int no_data = 2132017705;

        public static int otp_code_email_message = 2132017708;

        public static int otp_code_mobile_message = 2132017709;

        public static int package_alacarte = 2132017710;

        public static int package_alacarte_summary = 2132017711;

        public static int package_alacarte_title = 2132017712;

        public static int package_purchase = 2132017713;

        public static int package_trial = 2132017714;

        public static int parental_lock = 2132017715;

        public static int parental_lock_create_pin = 2132017716;

        public static int parental_lock_subtitle = 2132017717;

        public static int password_reset = 2132017718;

        public static int password_reset_subtitle = 2132017719;

        public static int pay_per_view = 2132017725;

        public static int pin_created_successfully = 2132017726;

        public static int pin_enter_confirmation = 2132017727;

        public static int pin_error_incorrect = 2132017728;

        public static int pin_error_incorrect_confirmation = 2132017729;

        public static int player_audio_format = 2132017730;

        public static int player_audio_tracks = 2132017731;

        public static int player_audio_tracks_not_found = 2132017732;

        public static int player_error_deeplink_failed = 2132017733;

        public static int player_subtitle_tracks = 2132017734;

        public static int player_subtitle_tracks_not_found = 2132017735;

        public static int player_video_format = 2132017736;

        public static int prefer_audio_track = 2132017737;

        public static int prefer_audio_track_summary = 2132017738;

        public static int prefer_general_settings_summary = 2132017739;

        public static int prefer_general_settings_title = 2132017740;

        public static int prefer_subtitle_track = 2132017741;

        public static int prefer_subtitle_track_summary = 2132017742;

        public static int prefer_video_aspect_ratio = 2132017743;

        public static int prefer_video_aspect_ratio_summary = 2132017744;

        public static int prefer_video_settings_summary = 2132017745;

        public static int prefer_video_settings_title = 2132017746;

        public static int prefs_ab_test = 2132017748;

        public static int prefs_ab_test_summary = 2132017749;

        public static int prefs_ads = 2132017750;

        public static int prefs_ads_summary = 2132017751;

        public static int prefs_adult_content = 2132017752;

        public static int prefs_adult_content_summary = 2132017753;

        public static int prefs_animation = 2132017754;

        public static int prefs_animation_summary = 2132017755;

        public static int prefs_appearance = 2132017756;

        public static int prefs_appearance_summary = 2132017757;

        public static int prefs_build_date_time = 2132017758;

        public static int prefs_channel_navigation = 2132017759;

        public static int prefs_channel_navigation_summary = 2132017760;

        public static int prefs_clear_bookmarks = 2132017761;

        public static int prefs_clear_bookmarks_summary = 2132017762;

        public static int prefs_clear_channels = 2132017763;

        public static int prefs_clear_channels_summary = 2132017764;

        public static int prefs_clear_watch_history = 2132017765;

        public static int prefs_clear_watch_history_summary = 2132017766;

        public static int prefs_data_saving_summary = 2132017767;

        public static int prefs_datetime = 2132017768;

        public static int prefs_datetime_summary = 2132017769;

        public static int prefs_language = 2132017770;

        public static int prefs_language_summary = 2132017771;

        public static int prefs_location = 2132017772;

        public static int prefs_location_summary = 2132017773;

        public static int prefs_network_settings = 2132017774;

        public static int prefs_network_settings_summary = 2132017775;

        public static int prefs_picture_in_picture = 2132017776;

        public static int prefs_picture_in_picture_summary = 2132017777;

        public static int prefs_restricted_mode = 2132017778;

        public static int prefs_restricted_mode_summary = 2132017779;

        public static int prefs_turbo_sport_mode = 2132017780;

        public static int prefs_turbo_sport_mode_summary = 2132017781;

        public static int prefs_video_aspect_ratio_title = 2132017782;

        public static int prefs_video_netstat = 2132017783;

        public static int prefs_video_netstat_summary = 2132017784;

        public static int prefs_zoom_to_fit_screen = 2132017785;

        public static int prefs_zoom_to_fit_screen_summary = 2132017786;

        public static int privacy_policy = 2132017787;

        public static int programme_duration = 2132017788;

        public static int programme_title = 2132017789;

        public static int rating = 2132017790;

        public static int reminder_cancel_message = 2132017791;

        public static int reminder_set = 2132017792;

        public static int reminder_set_info = 2132017793;

        public static int reminders_empty_message = 2132017794;

        public static int search_casts = 2132017795;

        public static int search_channel_guide = 2132017796;

        public static int search_channels = 2132017797;

        public static int search_hint = 2132017798;

        public static int search_movies = 2132017800;

        public static int search_series = 2132017801;

        public static int search_streams = 2132017802;

        public static int settings = 2132017806;

        public static int settings_about = 2132017807;

        public static int settings_about_summary = 2132017808;

        public static int settings_data_saving = 2132017809;

        public static int settings_data_saving_summary = 2132017810;

        public static int settings_download_cache = 2132017811;

        public static int settings_download_cache_summary = 2132017812;

        public static int settings_general = 2132017813;

        public static int settings_general_summary = 2132017814;

        public static int settings_history_privacy = 2132017815;

        public static int settings_history_privacy_summary = 2132017816;

        public static int settings_redeem_voucher_summary = 2132017817;

        public static int settings_video_quality = 2132017818;

        public static int settings_video_quality_summary = 2132017819;

        public static int stat_buffer_health = 2132017822;

        public static int stat_connection_speed = 2132017823;

        public static int stat_current_optimal_res = 2132017824;

        public static int stat_entity_id = 2132017825;

        public static int stat_host = 2132017826;

        public static int stat_network_activity = 2132017827;

        public static int stat_os_device_info = 2132017828;

        public static int stat_sdk_player_api_version = 2132017829;

        public static int stat_viewport_frames = 2132017830;

        public static int stat_volume = 2132017831;

        public static int stats_codec_info = 2132017832;

        public static int subscription_expire_message = 2132017834;

        public static int subscription_expire_title = 2132017835;

        public static int terms_of_usages = 2132017837;

        public static int video_on_demand = 2132017846;

        public static int voucher_code = 2132017847;

        public static int voucher_code_description = 2132017848;

        public static int voucher_code_terms = 2132017849;

        public static int welcome_get_started = 2132017850;

        public static int welcome_summary = 2132017851;
    }

    public static final class style {
        private style() {}

        public static int ChannelImageBorder = 2132082980;

        public static int ChannelProgressBar = 2132082981;

        public static int ChannelStatButton = 2132082982;

        public static int CircleImageView = 2132082983;

        public static int ExoPlayerButton = 2132082992;

        public static int ExoPlayerImage = 2132082993;

        public static int FilterButton = 2132083018;

        public static int ImageCardBorder = 2132083019;

        public static int MaterialButtonPrimaryBig = 2132083040;

        public static int MaterialOutlinePrimary = 2132083042;

        public static int MovieBannerShapeAppearance = 2132083043;

        public static int ProgressBarSmall = 2132083090;

        public static int RatingShapeAppearance = 2132083091;

        public static int StyleRoundedBorderShape = 2132083171;

        public static int TextAppearanceInputLayout = 2132083321;

        public static int Theme_SyveRia = 2132083438;

        public static int Theme_SyveRia_Dialog = 2132083439;

        public static int Theme_SyveRia_Dialog_Transparent = 2132083440;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] KeyboardView = {
            2130969386
        };

        public static int KeyboardView_keyboardType = 0;
    }
}
