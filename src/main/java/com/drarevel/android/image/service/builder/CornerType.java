/*
 * Enumerates corner choices: all, top, bottom, left or right.
 */
package com.drarevel.android.image.service.builder;

public enum CornerType {
    ALL,
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
}
