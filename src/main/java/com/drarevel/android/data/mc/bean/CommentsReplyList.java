/*
 * Page of reply entries, where getData hands PageBase the public data list, which stays null until
 * something sets it.
 */
package com.drarevel.android.data.mc.bean;

import com.drarevel.android.domain.base.page.PageBase;

import java.util.List;

public class CommentsReplyList extends PageBase<ReplyStatusWrap> {
    public List<ReplyStatusWrap> data;


    @Override
    public List<ReplyStatusWrap> getData() {
        return data;
    }
}
