/*
 * A vertical column that holds the header view from its layout, followed by one full-width image
 * per URL in the model's ultimate image list. Each setData call strips the previous call's images
 * before adding new ones. It hides the whole module when there are no images.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

final class UltimateModule extends LinearLayout {

    /**
     * Runs after super(...) returns, so getContext() is already set.
     */
    private final ImageLoader mImageLoader = MovieServiceLoader.getService(getContext(), ImageLoader.class);

    public UltimateModule(Context context) {
        this(context, null);
    }

    public UltimateModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltimateModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.drarevel_online_ultimate_module, this);

        setOrientation(VERTICAL);
    }

    /**
     * combinationModel must be non-null, while its ultimate entry and image list may be null.
     */
    public void setData(CombinationModel combinationModel) {
        // 保留第一个子视图，移除其余图片
        while (getChildCount() > 1) {
            removeViewAt(1);
        }

        if (combinationModel.ultimate == null
                || combinationModel.ultimate.imgList == null
                || combinationModel.ultimate.imgList.isEmpty()) {
            // Relies on the inflated layout supplying at least one child.
            getChildAt(0).setVisibility(GONE);
            setVisibility(GONE);
            return;
        }

        getChildAt(0).setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        for (String url : combinationModel.ultimate.imgList) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP); // 居中裁剪
            mImageLoader.load(iv, url);
            int width = DimenUtils.getScreenWidth();
            // The width times 9/16, truncated to an int. For example, a 1080 px width gives 607.5,
            // which becomes 607.
            int height = (int) (width / 16f * 9); // 16:9 宽高比
            addView(iv, width, height);
        }
    }
}
