package com.drarevel.android.presentation.gallery;

/**
 * Request of the pictures of one category of a gallery.
 */
public class GalleryTypeExtP {

    public long id;
    public int type;

    public GalleryTypeExtP(long id, int type) {
        this.id = id;
        this.type = type;
    }
}
