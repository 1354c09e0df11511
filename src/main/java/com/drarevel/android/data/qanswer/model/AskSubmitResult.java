/*
 * Fields parsed from the response to posting a question.
 */
package com.drarevel.android.data.qanswer.model;

public class AskSubmitResult {
    public long movieId;
    public long userId;
    public String content;
    public long id;
}
