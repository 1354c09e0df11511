package com.drarevel.android.component.approve;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int approve_anim = 2130771980;

        private anim() {
        }
    }

    public static final class attr {
        public static final int layoutManager = 2130968807;
        public static final int reverseLayout = 2130969135;
        public static final int spanCount = 2130969151;
        public static final int stackFromEnd = 2130969157;

        private attr() {
        }
    }

    public static final class color {
        public static final int hex_666666 = 2131099790;
        public static final int hex_b2b2b2 = 2131099825;
        public static final int hex_f03d37 = 2131099882;

        private color() {
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165341;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165342;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165343;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_add = 2131230915;
        public static final int new_icon_approve_off = 2131231588;
        public static final int new_icon_approve_on = 2131231589;

        private drawable() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131296689;
        public static final int layout_post_like = 2131296759;
        public static final int tv_post_like_anim = 2131297400;
        public static final int tv_post_like_icon_big = 2131297401;
        public static final int tv_post_like_num = 2131297402;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_like_imageview = 2131427392;
        public static final int view_post_like_reply = 2131427728;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689546;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, 16842993, 2130968758, 2130968759, 2130968760, 2130968761,
                2130968762, 2130968807, 2130969135, 2130969151, 2130969157};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;

        private styleable() {
        }
    }
}
