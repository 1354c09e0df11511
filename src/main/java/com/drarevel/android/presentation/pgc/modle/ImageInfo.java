/*
 * Serializable image entry with a URL and pixel size, used in PgcVideoRelatedData.images.
 */
package com.drarevel.android.presentation.pgc.modle;

public class ImageInfo implements java.io.Serializable {
    public String url;
    public int width;
    public int height;
}
