package com.sankuai.movie.gallery.library;

public final class R {
    private R() {}

    public static final class attr { private attr() {}

        public static final int animationDuration = 2130968619;
        public static final int entries = 2130968741;
        public static final int ecoGalleryStyle = 2130968732;
        public static final int spacing = 2130969150;
        public static final int unselectedAlpha = 2130969236;
        public static final int userZoomAnimation = 2130969239;

    }

    public static final class string { private string() {}

        public static final int app_name = 2131689546;
    }

    public static final class styleable { private styleable() {}

        public static final int CustomAbsSpinner_entries = 0;

        public static final int Gallery_animationDuration = 0;
        public static final int Gallery_spacing = 1;
        public static final int Gallery_unselectedAlpha = 2;
        public static final int Gallery_userZoomAnimation = 3;

        public static final int[] CustomAbsSpinner = {
            0x7f0400a5
        };
        public static final int[] Gallery = {
                0x7f04002b, 0x7f04023e, 0x7f040294, 0x7f040297
        };
    }
}
