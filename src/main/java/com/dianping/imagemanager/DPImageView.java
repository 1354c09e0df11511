package com.dianping.imagemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image manager's image view. CacheType names how long a downloaded image stays in the disk
 * cache (getValidtime, in milliseconds).
 */
public class DPImageView extends ImageView {

    public enum CacheType {
        HALF_MONTH(15L * 24 * 60 * 60 * 1000);

        private final long validtime;

        CacheType(long validtime) {
            this.validtime = validtime;
        }

        public long getValidtime() {
            return validtime;
        }
    }

    public DPImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
