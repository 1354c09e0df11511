package com.drarevel.android.image.service.builder;

/**
 * Target size in pixels for a loaded image.
 */
public class Resize {
    public final int width;
    public final int height;

    public Resize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
