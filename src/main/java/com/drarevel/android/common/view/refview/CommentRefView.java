/*
 * A RefView variant that keeps older deprecated two-argument setters. Each one delegates with a
 * null layout status, so no fold state is remembered between binds.
 */
package com.drarevel.android.common.view.refview;

import android.content.Context;
import android.util.AttributeSet;

public class CommentRefView extends RefView {

    public CommentRefView(Context context) {
        super(context);
    }

    public CommentRefView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentRefView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Deprecated
    public void setData(String name, String content) {
        setData(name, content, null);
    }
    @Deprecated
    public void setRefDeleted() {
        setRefDeleted(null);
    }
}
