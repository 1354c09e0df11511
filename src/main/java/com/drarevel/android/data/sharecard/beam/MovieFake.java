/*
 * Movie with an extra TV share tag, nested inside MovieWrap.
 */
package com.drarevel.android.data.sharecard.beam;

import com.drarevel.android.common.model.Movie;

public class MovieFake extends Movie {
    public String tvShareTag;
}
