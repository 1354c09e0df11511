/*
 * Feed entry that pairs an image ad model with a file, both given at construction.
 */
package com.drarevel.android.presentation.feed.model;

import com.drarevel.android.adx.bean.ImageAd;

import java.io.File;

public class TransparentAdFeed extends Feed {

    public TransparentAdFeed(ImageAd typeADModel, File file) {
        this.typeADModel = typeADModel;
        this.file = file;

    }
    public File file;
    public ImageAd typeADModel;

}
