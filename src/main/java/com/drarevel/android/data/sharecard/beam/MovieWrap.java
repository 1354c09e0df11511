/*
 * Movie detail response that also nests a MovieFake in its movie field.
 */
package com.drarevel.android.data.sharecard.beam;

import com.drarevel.android.common.model.Movie;

public class MovieWrap extends Movie {
    public MovieFake movie;
}
