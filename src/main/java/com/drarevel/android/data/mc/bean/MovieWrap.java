/*
 * Wraps a single Movie for a response that nests it under movie.
 */
package com.drarevel.android.data.mc.bean;

import com.drarevel.android.common.model.Movie;

public class MovieWrap {
    public Movie movie;
}
