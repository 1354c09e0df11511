/*
 * Holds a mutable width and height pair for a preload request.
 */
package com.drarevel.android.image.service.builder;

public class Preload {

    public int width;
    public int height;

    public Preload(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
