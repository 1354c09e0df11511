/*
 * Page and popup identifier strings for the Q&A screens: asking, answering and sharing.
 */
package com.drarevel.android.presentation.qanswer.consts;

public interface CID {
    /**
     * 提交提问题页面
     */
    String MOVIE_EDIT_ASK = "c_7uifk7j1";
    /**
     * 提交回答页面
     */
    String MOVIE_EDIT_ANSWER = "c_k4msxlez";
    /**
     * 分享弹窗
     */
    String MOVIE_SHARE_ANSWER = "c_movie_t8ifskl4";
}
