/*
 * Fields parsed from the response to posting or editing an answer.
 */
package com.drarevel.android.data.qanswer.model;

public class AnswerSubmitResult {
    public long userId;
    public long questionId;
    public String content;
    public long id;

    public long movieId;

}
