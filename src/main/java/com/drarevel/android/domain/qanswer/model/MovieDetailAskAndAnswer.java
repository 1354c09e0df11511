/*
 * Serializable list of question-and-answer pairs with a size that is stored as given rather than
 * derived. It may therefore differ from the list's length.
 */
package com.drarevel.android.domain.qanswer.model;

import java.io.Serializable;
import java.util.List;

public class MovieDetailAskAndAnswer implements Serializable{
    public int size;
    public List<MovieAskAndAnswer> movieAskAndAnswerList;

    public MovieDetailAskAndAnswer(List<MovieAskAndAnswer> movieAskAndAnswerList,int size) {
        this.size = size;
        this.movieAskAndAnswerList = movieAskAndAnswerList;
    }
}
