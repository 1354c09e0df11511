// Stand-in for the skeleton screen view: shows the page's placeholder while it loads. The skeleton
// file names the shapes to draw; the host draws the plain background only.
package com.meituan.android.mrn.component.skeleton;

import android.content.Context;
import android.view.View;

import java.io.File;

public class MrnSkeletonDrawerView extends View {
    public MrnSkeletonDrawerView(Context context, String skeletonName, File skeletonFile) {
        super(context);
    }
}
