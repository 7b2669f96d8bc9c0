package com.bellevio.syveria.tv;

public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static int prefs_countries_title = 2130903045;
        public static int prefs_countries_values = 2130903046;
        public static int prefs_languages_title = 2130903047;
        public static int prefs_languages_values = 2130903048;
        public static int video_player_engines = 2130903052;
        public static int video_player_engines_values = 2130903053;
    }

    public static final class color {
        private color() {}

        public static int black = 2131099701;
        public static int purple_200 = 2131100616;
        public static int purple_500 = 2131100618;
        public static int purple_700 = 2131100620;
        public static int teal_200 = 2131100679;
        public static int teal_700 = 2131100683;
        public static int white = 2131100698;
    }

    public static final class dimen {
        private dimen() {}

        public static int loading_icon_height = 2131165684;
        public static int login_logo_height = 2131165685;
    }

    public static final class drawable {
        private drawable() {}

        public static int app_banner = 2131230839;
        public static int app_launch_icon = 2131230840;
        public static int app_launch_icon_full = 2131230841;
        public static int channel_menu_border = 2131230891;
        public static int channel_menu_channel = 2131230894;
        public static int channel_menu_channel_selected = 2131230895;
        public static int channel_menu_channel_unselected = 2131230896;
        public static int list_item_background = 2131231142;
    }

    public static final class font {
        private font() {}

        public static int black = 2131296257;
        public static int bold = 2131296258;
        public static int light = 2131296263;
        public static int medium = 2131296264;
        public static int regular = 2131296268;
        public static int semibold = 2131296271;
    }

    public static final class id {
        private id() {}

        public static int btnAudioTrack = 2131427480;
        public static int btnChannelGuide = 2131427482;
        public static int btnChannelRecording = 2131427483;
        public static int btnFavorite = 2131427491;
        public static int btnLearnMore = 2131427501;
        public static int btnReport = 2131427522;
        public static int btnSearch = 2131427525;
        public static int categoryRecyclerView = 2131427554;
        public static int channelCurrentProgram = 2131427564;
        public static int channelInfoBar = 2131427567;
        public static int channelInfoBar1 = 2131427568;
        public static int channelName = 2131427570;
        public static int channelNo = 2131427571;
        public static int channelProgramFrom = 2131427573;
        public static int channelProgramFrom2 = 2131427574;
        public static int channelProgramName = 2131427576;
        public static int channelProgramName2 = 2131427577;
        public static int channelProgramProgress = 2131427578;
        public static int channelProgramTo = 2131427581;
        public static int channelProgramTo2 = 2131427582;
        public static int channelProgramme = 2131427583;
        public static int channelRecyclerView = 2131427584;
        public static int channelStatBottomBar = 2131427586;
        public static int duration_label = 2131427713;
        public static int duration_text = 2131427714;
        public static int guideRecyclerView = 2131427853;
        public static int guide_info = 2131427854;
        public static int imageView = 2131427927;
        public static int indicator = 2131427937;
        public static int ivChannelImageView = 2131427966;
        public static int nextChannelProgramme = 2131428190;
        public static int program_description = 2131428282;
        public static int program_label = 2131428283;
        public static int program_text = 2131428285;
        public static int textTime = 2131428468;
        public static int text_sub_title = 2131428504;
        public static int text_title = 2131428506;
    }

    public static final class layout {
        private layout() {}

        public static int channel_horizontal_adapter_item = 2131623993;
        public static int channel_menu_view = 2131623994;
        public static int channel_stats_view = 2131623999;
        public static int menu_category_holder = 2131624180;
        public static int menu_channel_holder = 2131624181;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131755008;
        public static int ic_launcher_round = 2131755009;
    }

    public static final class raw {
        private raw() {}

        public static int filters = 2131951617;
        public static int vod = 2131951622;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2132017224;
        public static int app_name_base = 2132017225;
        public static int home_movies = 2132017485;
        public static int msg_copy_right_reserved = 2132017639;
    }

    public static final class style {
        private style() {}

        public static int ChannelStatButton = 2132082982;
    }
}
