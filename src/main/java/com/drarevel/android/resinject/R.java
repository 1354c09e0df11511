package com.drarevel.android.resinject;

public final class R {
    private R() {
        //no instance
    }

    public static final class attr {
        private attr() {
            //no instance
        }

        /**
         * <p><pre>
         *  movie_base_component_action_back_icon 顶部返回键按钮的样式
         * </pre>
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type/name</code>"
         * or to a theme attribute in the form "<code>?[package:]type/name</code>".
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         */
        public static final int movie_base_component_action_back_icon = 0x7f0401a7;


        /**
         * <p><pre>
         *  movie_base_component_action_collect_icon_selector 页面 收藏键按钮的两个样式
         * </pre>
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type/name</code>"
         * or to a theme attribute in the form "<code>?[package:]type/name</code>".
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         */
        public static final int movie_base_component_action_collect_icon_selector = 0x7f0401a8;


        /**
         * <p><pre>
         *  movie_base_component_action_edit_icon 页面 编辑按钮按钮的样式
         * </pre>
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type/name</code>"
         * or to a theme attribute in the form "<code>?[package:]type/name</code>".
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         */
        public static final int movie_base_component_action_edit_icon = 0x7f0401a9;


        /**
         * <p><pre>
         *  movie_base_component_action_share_icon页面 分享键按钮的样式
         * </pre>
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type/name</code>"
         * or to a theme attribute in the form "<code>?[package:]type/name</code>".
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         */
        public static final int movie_base_component_action_share_icon = 0x7f0401aa;


        /**
         * <p><pre>
         *  movie_base_component_action_title_style 页面 顶部标题的样式
         * </pre>
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type/name</code>"
         * or to a theme attribute in the form "<code>?[package:]type/name</code>".
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         */
        public static final int movie_base_component_action_title_style = 0x7f0401ab;


        /**
         * <p><pre>
         *  movie_base_component_app_theme_color  application 级别的主色
         * </pre>
         */
        public static final int movie_base_component_app_theme_color = 0x7f0401ac;


        /**
         * <p><pre>
         *  movie_base_component_page_empty 默认为空的样式
         * </pre>
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type/name</code>"
         * or to a theme attribute in the form "<code>?[package:]type/name</code>".
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         */
        public static final int movie_base_component_page_empty = 0x7f0401ad;


        /**
         * <p><pre>
         *  movie_base_component_page_error 默认错误的样式
         * </pre>
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type/name</code>"
         * or to a theme attribute in the form "<code>?[package:]type/name</code>".
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         */
        public static final int movie_base_component_page_error = 0x7f0401ae;


        /**
         * <p><pre>
         *  movie_base_component_page_loading 默认加载中的样式
         * </pre>
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type/name</code>"
         * or to a theme attribute in the form "<code>?[package:]type/name</code>".
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
         * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
         * "<code>#<i>aarrggbb</i></code>".
         */
        public static final int movie_base_component_page_loading = 0x7f0401af;


        /**
         *  movie_base_component_pull_to_refresh_cooperate_scroll_view
         */
        public static final int movie_base_component_pull_to_refresh_cooperate_scroll_view = 0x7f0401b0;

        /**
         *  movie_base_component_pull_to_refresh_gridview
         */
        public static final int movie_base_component_pull_to_refresh_gridview = 0x7f0401b1;

        /**
         *  movie_base_component_pull_to_refresh_listview
         */
        public static final int movie_base_component_pull_to_refresh_listview = 0x7f0401b2;

        /**
         *  movie_base_component_pull_to_refresh_nestedscrollview
         */
        public static final int movie_base_component_pull_to_refresh_nestedscrollview = 0x7f0401b3;

        /**
         *  movie_base_component_pull_to_refresh_recyclerview
         */
        public static final int movie_base_component_pull_to_refresh_recyclerview = 0x7f0401b4;

        /**
         *  movie_base_component_pull_to_refresh_scrollview
         */
        public static final int movie_base_component_pull_to_refresh_scrollview = 0x7f0401b5;

    }
}
