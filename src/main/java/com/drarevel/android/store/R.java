package com.drarevel.android.store;

public final class R {

    private R() {
        // not called
    }

    public static final class color {

        private color() {
        }

        public static final int burlywood = 0x7f060042;
        public static final int translucent_background = 0x7f0601cd;

    }

    public static final class drawable {

        private drawable(){
        }

        public static final int ic_keyboard_arrow_left_white_36dp = 0x7f0800c8;
        public static final int ic_share_black_24dp = 0x7f0800e1;
    }

    public static final class id {

        private id() {
        }

        public static final int backId = 0x7f090082;
        public static final int item_list = 0x7f0901af;
        public static final int noId = 0x7f09029e;
        public static final int pathId = 0x7f0902fa;
        public static final int titleId = 0x7f090425;
        public static final int titleLayoutId = 0x7f090426;
        public static final int yesId = 0x7f09051b;

    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_log = 0x7f0b001e;
        public static final int dialog_log = 0x7f0b0036;
        public static final int item_log = 0x7f0b003f;

    }

    public static final class string {

        private string() {
        }
        public static final int app_name = 0x7f0f004a;
        public static final int dialog_title = 0x7f0f00b4;
        public static final int no = 0x7f0f014d;
        public static final int yes = 0x7f0f0297;

    }

}
