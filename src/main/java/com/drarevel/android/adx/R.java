package com.drarevel.android.adx;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int drarevel_adx_fade_in = 2130771999;
        public static final int drarevel_adx_fade_out = 2130772000;

        private anim() {
        }
    }


    public static final class array {
        public static final int drarevel_adx_chosefile_options = 2130903043;

        private array() {
        }
    }


    public static final class attr {
        public static final int movie_base_component_action_back_icon = 2130968999;
        public static final int movie_base_component_action_collect_icon_selector = 2130969000;
        public static final int movie_base_component_action_edit_icon = 2130969001;
        public static final int movie_base_component_action_share_icon = 2130969002;
        public static final int movie_base_component_action_title_style = 2130969003;
        public static final int movie_base_component_app_theme_color = 2130969004;
        public static final int movie_base_component_page_empty = 2130969005;
        public static final int movie_base_component_page_error = 2130969006;
        public static final int movie_base_component_page_loading = 2130969007;
        public static final int movie_base_component_pull_to_refresh_cooperate_scroll_view = 2130969008;
        public static final int movie_base_component_pull_to_refresh_gridview = 2130969009;
        public static final int movie_base_component_pull_to_refresh_listview = 2130969010;
        public static final int movie_base_component_pull_to_refresh_nestedscrollview = 2130969011;
        public static final int movie_base_component_pull_to_refresh_recyclerview = 2130969012;
        public static final int movie_base_component_pull_to_refresh_scrollview = 2130969013;

        private attr() {
        }
    }


    public static final class color {
        public static final int drarevel_adx_hex_99000000 = 2131099946;

        private color() {
        }
    }


    public static final class drawable {
        public static final int drarevel_adx_back = 2131230998;
        public static final int drarevel_adx_ic_share = 2131230999;
        public static final int drarevel_adx_myadvert_indicator_selected = 2131231000;
        public static final int drarevel_adx_myadvert_indicator_unselected = 2131231001;
        public static final int drarevel_adx_popup_adview_skip_bg = 2131231002;
        public static final int drarevel_adx_transparent_black_selector = 2131231003;

        private drawable() {
        }
    }


    public static final class id {
        public static final int ad_dialog = 2131296352;
        public static final int content_layout = 2131296503;
        public static final int iv = 2131296690;
        public static final int pbGuideWeb = 2131297020;
        public static final int scroll = 2131297180;
        public static final int third_party_web_actionbutton = 2131297297;
        public static final int third_party_web_closebotton = 2131297298;
        public static final int third_party_web_home = 2131297299;
        public static final int third_party_web_homebutton = 2131297300;
        public static final int third_party_web_title = 2131297301;
        public static final int tv = 2131297340;

        private id() {
        }
    }


    public static final class layout {
        public static final int drarevel_adx_activity_empty = 2131427414;
        public static final int drarevel_adx_popup_adview = 2131427415;
        public static final int drarevel_adx_popup_container = 2131427416;
        public static final int drarevel_adx_third_party_web_actionbar_customview = 2131427417;
        public static final int drarevel_adx_thridparty_fragment = 2131427418;

        private layout() {
        }
    }


    public static final class string {

        public static final int app_name = 2131689546;

        private string() {
        }
    }


    public static final class style {
        public static final int drarevel_adx_popup_ad_anim = 2131755494;
        public static final int drarevel_adx_popup_window_style = 2131755495;
        public static final int drarevel_adx_third_actionbar_container_style = 2131755496;
        public static final int drarevel_adx_third_party_close_button_style = 2131755497;
        public static final int drarevel_adx_third_party_home_button_style = 2131755498;
        public static final int drarevel_adx_third_party_web_action_button = 2131755499;
        public static final int drarevel_adx_third_party_web_title = 2131755500;

        private style() {
        }
    }


}
