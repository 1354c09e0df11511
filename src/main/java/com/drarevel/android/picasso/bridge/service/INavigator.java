package com.drarevel.android.picasso.bridge.service;

import android.content.Context;

import com.drarevel.android.serviceloader.IProvider;

/**
 * Opens the screen that an app URI names; Picasso pages navigate through it.
 */
public interface INavigator extends IProvider {

    void openScheme(Context context, String scheme);
}
