package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.graphics.Rect;
import android.view.View;

/**
 * How much of a view's height is on screen, in percent (0 when it is not shown at all).
 */
public class VisibilePercentsUtils {

    private static final VisibilePercentsUtils INSTANCE = new VisibilePercentsUtils();
    private final Rect rect = new Rect();

    public static VisibilePercentsUtils getInstance() {
        return INSTANCE;
    }

    public int getVisibilityPercents(View view) {
        int height = view == null ? 0 : view.getHeight();
        if (height == 0 || !view.getLocalVisibleRect(rect)) {
            return 0;
        }
        if (rect.top > 0) {
            return (height - rect.top) * 100 / height;
        }
        if (rect.bottom < height) {
            return rect.bottom * 100 / height;
        }
        return 100;
    }
}
