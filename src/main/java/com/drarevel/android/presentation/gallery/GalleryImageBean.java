package com.drarevel.android.presentation.gallery;

import java.io.Serializable;

/**
 * One gallery picture: bigImage is the original, smallImage the thumbnail.
 */
public class GalleryImageBean implements Serializable {

    public long id;
    public String bigImage;
    public String smallImage;

    public GalleryImageBean(long id, String bigImage, String smallImage) {
        this.id = id;
        this.bigImage = bigImage;
        this.smallImage = smallImage;
    }
}
