package com.meituan.android.movie.cache;

import java.io.IOException;

/**
 * The cache holds nothing under the key.
 */
public class KeyNotFoundException extends IOException {
}
