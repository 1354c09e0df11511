/*
 * A single related-video row: it inflates its own layout, fills the title, duration and rounded
 * cover from a PgcVideoRelatedData item, and sends that item to the hosting PgcVideoActivity when
 * tapped. setData stores the item that onClick later hands over, so setData must run before the
 * row can be clicked.
 */
package com.drarevel.android.presentation.pgc.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.RoundImageView;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.pgc.R;
import com.drarevel.android.presentation.pgc.modle.PgcVideoRelatedData;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.Formatter;

public class PgcRelateItem extends LinearLayout implements View.OnClickListener {
    private TextView relatedTitle;
    private RoundImageView releatedImage;
    private TextView relatedVideoTime;
    private final ImageLoader imageLoader;
    private Context mContext;
    private PgcVideoRelatedData pgcVideoRelatedData;

    public PgcRelateItem(Context context) {
        this(context, null);
    }

    public PgcRelateItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this as the root attaches the layout's views to the row itself. The row
     * registers itself as its own click listener, so a tap anywhere on it reaches onClick.
     */
    public PgcRelateItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        imageLoader = MovieServiceLoader.getService(context,ImageLoader.class);
        View itemView = View.inflate(context, R.layout.drarevel_pgc_related_recommend_item, this);
        relatedTitle = (TextView) itemView.findViewById(R.id.related_title);
        releatedImage = (RoundImageView) itemView.findViewById(R.id.releated_image);
        relatedVideoTime = (TextView) itemView.findViewById(R.id.related_video_time);
        setOnClickListener(this);
    }

    public void setData(PgcVideoRelatedData itemData) {
        pgcVideoRelatedData = itemData;
        releatedImage.setRadius(6);
        // A null or empty title shows as an empty string.
        relatedTitle.setText(TextUtils.isEmpty(itemData.title) ? "" : itemData.title);
        relatedVideoTime.setText(Formatter.stringForTime(itemData.dur, false));
        // Only the first image is used as the cover, with quality arguments 102 and 78 added to
        // its url. A null or empty image list falls back to the gray default drawable, which also
        // replaces any cover left from a previous item.
        if (!CollectionUtils.isEmpty(itemData.images)) {
            String cover = itemData.images.get(0).url;
            imageLoader.load(releatedImage, ImageQualityUtil.addQualityAndWebp(cover, 102, 78));
        } else {
            releatedImage.setImageResource(R.drawable.drarevel_pgc_default_cat_gray);
        }
    }

    @Override
    public void onClick(View v) {
        // The click does nothing unless the view was built with a PgcVideoActivity as its context.
        if (mContext instanceof PgcVideoActivity) {
            ((PgcVideoActivity) mContext).changeVideo(pgcVideoRelatedData);
        }
    }


}
