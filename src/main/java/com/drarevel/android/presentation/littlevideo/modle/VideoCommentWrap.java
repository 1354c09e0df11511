/*
 * One page of video comments in the shared PageBase paging type.
 */
package com.drarevel.android.presentation.littlevideo.modle;

import com.drarevel.android.domain.base.page.PageBase;

import java.util.List;

public class VideoCommentWrap extends PageBase<VideoComment> {
    public List<VideoComment> comments;
    @Override
    public List<VideoComment> getData() {
        return comments;
    }
}
