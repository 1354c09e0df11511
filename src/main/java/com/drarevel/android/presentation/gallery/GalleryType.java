package com.drarevel.android.presentation.gallery;

/**
 * A picture category of a gallery, shown as one tab.
 */
public class GalleryType {

    public int type;
    public String desc;

    public GalleryType(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
