/*
 * Holds square image cell sizes for the community grid and the main feed grid, computed from the
 * screen width, and applies the feed size and left margins to a row of image views. The sizes stay
 * 0 until initCommunityImageSize or initFeedImageSize is called, and until then the getters and
 * ensureFeedMutilImageUI use 0.
 */
package com.drarevel.android.presentation.feed.community;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarevel.utils.DimenUtils;

/**
 * 一些图片展示相关的工具类
 */
public class ImageUtils {

    /**
     * 社区图片
     */
    private static int COMMUNITY_IMG_WIDTH = 0;
    private static int COMMUNITY_IMG_HEIGHT = 0;

    /**
     * 动态页
     */
    private static int MAIN_FEED_IMG_WIDTH = 0;
    private static int MAIN_FEED_IMG_HEIGHT = 0;

    /**
     * Square cells of a row of columns across the screen, between the left and right margins and
     * with gap pixels between cells.
     */
    private static int cellSize(int left, int right, int gap, int columns) {
        // The width comes from the system display metrics, which is the screen width rather than
        // the window width.
        int screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
        // With a 1080-pixel screen, margins of 30 and 30, a gap of 10 and 3 columns, the cell is
        // (1080 - 60 - 20) / 3 = 333. Negative results are clamped to 0.
        return Math.max(0, (screenWidth - left - right - gap * (columns - 1)) / columns);
    }

    /**
     * Community cells are square, so width and height get the same value.
     */
    public static void initCommunityImageSize(int left, int right, int gap, int columns) {
        COMMUNITY_IMG_WIDTH = COMMUNITY_IMG_HEIGHT = cellSize(left, right, gap, columns);
    }

    public static void initFeedImageSize(int left, int right, int gap, int columns) {
        MAIN_FEED_IMG_WIDTH = MAIN_FEED_IMG_HEIGHT = cellSize(left, right, gap, columns);
    }

    /**
     * 动态列表高宽
     *
     * @return
     */
    public static int getMainFeedImgWidth() {
        return MAIN_FEED_IMG_WIDTH;
    }

    public static int getMainFeedImgHeight() {
        return MAIN_FEED_IMG_HEIGHT;
    }

    /**
     * 社区图片高宽
     *
     * @return
     */
    public static int getCommunityImgWidth() {
        return COMMUNITY_IMG_WIDTH;
    }

    public static int getCommunityImgHeight() {
        return COMMUNITY_IMG_HEIGHT;
    }

    /**
     * Sets each view to the main feed cell size, with a 2dp left margin on every view but the
     * first. A null array or context does nothing.
     */
    public static void ensureFeedMutilImageUI(ImageView[] multiImageIvs, Context context) {
        if (multiImageIvs == null || context == null) {
            return;
        }
        int multiIamgeCount = multiImageIvs.length;
        int lastIamgeIdx = multiIamgeCount - 1;
        for (int i = 0; i < multiIamgeCount; i++) {
            ViewGroup.LayoutParams layoutParams = null;
            // The last view's params are cast to FrameLayout params and the others to LinearLayout
            // params, so each view's parent layout must match.
            if (i == lastIamgeIdx) {
                layoutParams = (FrameLayout.LayoutParams) multiImageIvs[lastIamgeIdx].getLayoutParams();
                ((FrameLayout.LayoutParams) layoutParams).leftMargin = i == 0
                        ? 0
                        : DimenUtils.dp2px(2f);
            } else {
                layoutParams = (LinearLayout.LayoutParams) multiImageIvs[i].getLayoutParams();
                ((LinearLayout.LayoutParams) layoutParams).leftMargin = i == 0
                        ? 0
                        : DimenUtils.dp2px(2f);
            }
            // The size set here is 0 unless initFeedImageSize ran first.
            layoutParams.width = getMainFeedImgWidth();
            layoutParams.height = getMainFeedImgHeight();
        }
    }
}
