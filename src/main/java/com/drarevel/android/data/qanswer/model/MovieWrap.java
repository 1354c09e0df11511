/*
 * Envelope for the movie detail response; the repository returns only its movie field.
 */
package com.drarevel.android.data.qanswer.model;

import com.drarevel.android.common.model.Movie;

public class MovieWrap {

    public Movie movie;

}
