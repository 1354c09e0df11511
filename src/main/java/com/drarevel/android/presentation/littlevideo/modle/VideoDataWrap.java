/*
 * One page of feeds in the shared PageBase type, whose getData returns the deserialized feeds list
 * as it is.
 */
package com.drarevel.android.presentation.littlevideo.modle;

import com.drarevel.android.domain.base.page.PageBase;

import java.util.List;

public class VideoDataWrap extends PageBase<Feed>{

    public List<Feed> feeds;

    @Override
    public List<Feed> getData() {
        return feeds;
    }
}
