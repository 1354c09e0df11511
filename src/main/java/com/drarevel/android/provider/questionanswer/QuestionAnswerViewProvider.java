/*
 * Declares a view-block provider that builds a movie detail ViewBlock from a parameter object
 * holding the Movie.
 */
package com.drarevel.android.provider.questionanswer;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.service.view.ViewBlock;
import com.drarevel.android.service.view.ViewBlockProvider;

public interface QuestionAnswerViewProvider extends ViewBlockProvider {

    class MovieDetailExpt {
        public Movie movie;
    }

    ViewBlock getMovieDetailView(MovieDetailExpt expt);
}
