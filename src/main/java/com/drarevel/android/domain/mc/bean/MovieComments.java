package com.drarevel.android.domain.mc.bean;

import com.drarevel.android.data.mc.bean.Comment;

import java.util.List;

/**
 * 电影评论大列表
 *
 */

public class MovieComments {
    /**
     * 最热评论
     */
    public List<Comment> hotComments;
    /**
     * 最新评论
     */
    public List<Comment> comments;
    /**
     * 我的评论
     */
    public Comment myComment;
    /**
     * 评论的总数
     */
    public int total;
}
