package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.net.Uri;

import com.drarevel.android.serviceloader.IProvider;

/**
 * Opens the dedicated page of a major (actor) comment; optional, see MYShortCommentDetailActivity.
 */
public interface IMajorDetailProvider extends IProvider {
    void toMajorDetail(Context context, Uri uri);
}
