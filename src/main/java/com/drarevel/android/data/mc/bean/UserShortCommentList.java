/*
 * Page of UserShortComment entries for PageBase, where getData returns the private data list; this
 * class has no setter for it.
 */
package com.drarevel.android.data.mc.bean;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.mc.bean.UserShortComment;

import java.util.List;

public class UserShortCommentList extends PageBase<UserShortComment> {

    private List<UserShortComment> data;

    @Override
    public List<UserShortComment> getData() {
        return data;
    }
}
