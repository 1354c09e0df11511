package com.drarevel.android.imageloader.glide;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }
        public static final int drarevel_glide_image_loader_placeholder_error = 0x7f04017f;
        public static final int drarevel_glide_image_loader_placeholder_loading = 0x7f040180;
        public static final int drarevel_glide_iamge_loader_placeholder_style = 0x7f04017e;
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int drarevel_glide_image_loader_fail = 0x7f080162;
        public static final int drarevel_glide_image_loader_loading = 0x7f080163;
    }

    public static final class style {
        private style() {
        }
        public static final int drarevel_glide_image_loader_defualt_placeholder = 0x7f1001f6;
    }

    public static final class styleable {
        private styleable() {
        }
        public static final int[] drarevel_glide_image_loader_placeholder = {
                0x7f04017f,
                0x7f040180
        };
        public static final int drarevel_glide_image_loader_placeholder_drarevel_glide_image_loader_placeholder_error = 0;
        public static final int drarevel_glide_image_loader_placeholder_drarevel_glide_image_loader_placeholder_loading = 1;
    }
}
