/*
 * Pairs a Movie with a ShortCommentBlock.Model so both travel as one object. The constructor takes
 * the movie first and stores both references as given.
 */
package com.drarevel.android.data.mc.bean;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.presentation.mc.impl.ShortCommentBlock;

public class MovieModelWrap {
    public ShortCommentBlock.Model model;
    public Movie movie;

    public MovieModelWrap(Movie movie, ShortCommentBlock.Model model) {
        this.movie = movie;
        this.model = model;
    }
}
