/*
 * Adapter for a four-column gallery grid: it holds a replaceable list of GalleryImageBean, builds
 * square ImageViews sized from the screen width and loads each bean's bigImage through the
 * ImageLoader service. setData swaps the list and refreshes the grid, and a null list yields no
 * cells.
 */
package com.drarevel.android.presentation.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

import java.util.List;

public class GalleryGridAdapter extends BaseAdapter {

    private Context context;
    private List<GalleryImageBean> data;
    private ImageLoader imageLoader;

    public GalleryGridAdapter(Context context) {
        this(context, null);
    }

    public GalleryGridAdapter(Context context, List<GalleryImageBean> data) {
        this.context = context;
        this.data = data;
        this.imageLoader = MovieServiceLoader.getService(context, ImageLoader.class);
    }

    public List<GalleryImageBean> getData() {
        return this.data;
    }

    public void setData(List<GalleryImageBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public GalleryImageBean getItem(int i) {
        // No bounds or null check, so callers may only pass positions below getCount.
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView iv;
        if (view == null) {
            iv = new ImageView(context);
            // Cell side is (screen width minus 15dp) divided by 4 in integer pixels; a 1080 px
            // screen where 15dp is 45 px gives 1035 / 4 = 258.
            int width = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(15f)) / 4;
            iv.setLayoutParams(new AbsListView.LayoutParams(width, width));
            iv.setAdjustViewBounds(false);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            iv = (ImageView) view;
        }
        GalleryImageBean item = getItem(i);
        // A null or empty bigImage shows the loader's placeholder instead of starting a load.
        if (TextUtils.isEmpty(item.bigImage)) {
            iv.setImageDrawable(imageLoader.getLoadingPlaceHolder());
        } else {
            imageLoader.load(iv, ImageQualityUtil.addQualityAndWebp(item.bigImage, 90));
        }
        // The position tag lets the fragment find the cell for a data position among recycled
        // children.
        iv.setTag(i);
        return iv;

    }
}
