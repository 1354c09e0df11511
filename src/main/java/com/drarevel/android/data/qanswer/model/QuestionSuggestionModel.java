/*
 * Plain public fields describing one question with its movie, channel and answer count.
 */
package com.drarevel.android.data.qanswer.model;

public class QuestionSuggestionModel {

    public long id;
    public long movieId;
    public String content;
    public long channelId;
    public long answerCnt;
}
