/*
 * Nested container whose questions list MovieAskAndAnswerListVo.getData exposes for paging.
 */
package com.drarevel.android.domain.qanswer.model;

import java.util.List;

public class MovieAskAndAnswerList {
    public List<MovieAskAndAnswer> questions;
}
