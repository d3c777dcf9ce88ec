package com.brivirix.tv.webview;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int loading = 2131230942;
        public static int errorPanel = 2131230882;
        public static int errorTitle = 2131230883;
        public static int errorMsg = 2131230881;
        public static int btnRetry = 2131230810;
        public static int btnSettings = 2131230811;
        public static int web = 2131231190;

        public static int baseInput = 2131230803;
        public static int saveButton = 2131231062;
        public static int testButton = 2131231132;
        public static int healthText = 2131230912;
        public static int checkUpdateButton = 2131230821;
        public static int appVersionText = 2131230794;

        public static int updCard = 2131231172;
        public static int updTitle = 2131231180;
        public static int updSubtitle = 2131231179;
        public static int updCurrentVersion = 2131231174;
        public static int updLatestVersion = 2131231176;
        public static int updNotesBox = 2131231177;
        public static int updProgress = 2131231178;
        public static int updUpdateBtn = 2131231181;
        public static int updLaterBtn = 2131231175;
        public static int updCloseBtn = 2131231173;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689500;
        public static int connection_fail = 2131689523;
        public static int login_required = 2131689535;
        public static int loading = 2131689534;
        public static int retry = 2131689643;
        public static int open_settings = 2131689637;
        public static int settings_title = 2131689651;
        public static int settings_subtitle = 2131689650;
        public static int save_and_connect = 2131689644;
        public static int test_connection = 2131689656;
        public static int check_update = 2131689521;
        public static int app_version_format = 2131689501;

        public static int upd_title = 2131689673;
        public static int upd_subtitle = 2131689671;
        public static int upd_current_version = 2131689659;
        public static int upd_latest_version = 2131689668;
        public static int upd_downloading = 2131689662;
        public static int upd_update_now = 2131689675;
        public static int upd_later = 2131689667;

        public static int base_url_hint = 2131689503;
        public static int base_url_label = 2131689504;
        public static int connection_ok = 2131689524;
        public static int error_required_fields = 2131689527;
        public static int menu_hint = 2131689574;
        public static int settings_hint = 2131689649;
        public static int status_checking = 2131689655;
        public static int upd_bullet = 2131689657;
        public static int upd_close = 2131689658;
        public static int upd_default_note = 2131689660;
        public static int upd_download_failed = 2131689661;
        public static int upd_downloading_unknown = 2131689663;
        public static int upd_label_current = 2131689664;
        public static int upd_label_latest = 2131689665;
        public static int upd_label_new = 2131689666;
        public static int upd_need_install_permission = 2131689669;
        public static int upd_opening_installer = 2131689670;
        public static int upd_subtitle_size = 2131689672;
        public static int upd_unknown_error = 2131689674;
        public static int update_available = 2131689676;
        public static int update_check_failed = 2131689677;
        public static int update_latest = 2131689678;
    }

    public static final class color {
        private color() {}

        public static int bg = 2131034148;
        public static int surface = 2131034885;
        public static int surface_2 = 2131034886;
        public static int accent = 2131034137;
        public static int border = 2131034149;
        public static int text_primary = 2131034895;
        public static int text_dim = 2131034894;

        public static int upd_header = 2131034907;
        public static int upd_close_bg = 2131034904;
        public static int upd_brand_dark = 2131034901;
        public static int upd_brand = 2131034900;
        public static int upd_subtitle = 2131034912;
        public static int upd_close_x = 2131034905;
        public static int upd_modal = 2131034909;
        public static int upd_label = 2131034908;
        public static int upd_body = 2131034899;
        public static int upd_cur_version = 2131034906;
        public static int upd_new_version = 2131034911;
        public static int upd_modal_border = 2131034910;
        public static int upd_btn_secondary_text = 2131034903;
        public static int upd_btn_secondary = 2131034902;
        public static int upd_arrow = 2131034898;
        public static int overlay_scrim = 2131034870;

        public static int accent_focus = 2131034138;
        public static int bad = 2131034147;
        public static int brand = 2131034150;
        public static int ok = 2131034869;
        public static int text = 2131034893;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_pill_tv = 2131165307;
        public static int bg_panel_tv = 2131165306;
        public static int bg_field_tv = 2131165305;
        public static int bg_tv_button = 2131165308;
        public static int ic_upd_logo = 2131165345;
        public static int bg_upd_row = 2131165313;
        public static int bg_upd_modal = 2131165312;
        public static int bg_upd_close = 2131165311;
        public static int bg_upd_btn_primary = 2131165309;
        public static int bg_upd_btn_secondary = 2131165310;
    }

    public static final class style {
        private style() {}

        public static int TvPill = 2131755752;
        public static int Theme_MovieBoxWebView = 2131755636;
        public static int TvButton = 2131755751;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main_web = 2131427356;
        public static int activity_settings_web = 2131427357;
        public static int dialog_update = 2131427374;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558401;
        public static int ic_banner = 2131558400;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2131886080;
        public static int network_security_config = 2131886081;
    }
}
