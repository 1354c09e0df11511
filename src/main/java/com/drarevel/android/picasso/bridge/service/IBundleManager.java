package com.drarevel.android.picasso.bridge.service;

import android.content.Context;

import com.drarevel.android.picasso.bridge.MovieAssetBridge;
import com.drarevel.android.serviceloader.IProvider;

/**
 * Answers a Picasso page's request for an app resource (an image, a string, a colour or a page URL) as a
 * string.
 */
public interface IBundleManager extends IProvider {

    String ofResult(Context context, MovieAssetBridge.ResArguments arguments);
}
