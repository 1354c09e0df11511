/*
 * Enumerates disk caching choices: all, none, source or result.
 */
package com.drarevel.android.image.service.builder;

public enum DiskCache {
    ALL,
    NONE,
    SOURCE,
    RESULT
}
