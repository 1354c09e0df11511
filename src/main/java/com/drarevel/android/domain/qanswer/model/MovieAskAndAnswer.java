/*
 * Pairs one question with its answer, and optionally the movie title, in a value that can be
 * serialized. Both constructors set the pair. Only the second also sets movieName.
 */
package com.drarevel.android.domain.qanswer.model;

import com.drarevel.android.data.qanswer.model.MovieAnswer;
import com.drarevel.android.data.qanswer.model.MovieAsk;

import java.io.Serializable;

/**
 * Serialization succeeds only if MovieAsk and MovieAnswer are themselves Serializable.
 */
public class MovieAskAndAnswer implements Serializable{
    public MovieAsk question;
    public MovieAnswer answer;
    public String movieName;

    /**
     * movieName stays null with this constructor.
     */
    public MovieAskAndAnswer(MovieAsk question, MovieAnswer answer) {
        this.question = question;
        this.answer = answer;
    }

    public MovieAskAndAnswer(MovieAsk question, MovieAnswer answer, String movieName) {
        this.question = question;
        this.answer = answer;
        this.movieName = movieName;
    }
}
