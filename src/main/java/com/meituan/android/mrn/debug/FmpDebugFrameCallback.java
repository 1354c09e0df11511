/*
 * Drives the live clock of a FmpView by posting itself to the choreographer at construction. On
 * each frame it stamps the current wall time into the view, and re-posts only while the view's
 * mIsShow flag is set. Clearing that flag therefore ends the loop after one more frame.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.modules.core.ChoreographerCompat;

public class FmpDebugFrameCallback extends ChoreographerCompat.FrameCallback{
    private ChoreographerCompat choreographer;
    private FmpView mFmpView;

    public FmpDebugFrameCallback(FmpView mFmpView,ChoreographerCompat choreographer){
        this.mFmpView=mFmpView;
        this.choreographer = choreographer;
        if (choreographer != null) {
            choreographer.postFrameCallback(this);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if(mFmpView!=null){
            if (choreographer != null) {
                mFmpView.setRealTime(System.currentTimeMillis());
                if (mFmpView.mIsShow) {
                    choreographer.postFrameCallback(this);
                }
            }
        }
    }


}
