/*
 * Face-detection variant whose only change is reporting type 109.
 */
package com.meituan.android.yoda.fragment;

public class FaceDetectionFragment2 extends FaceDetectionFragment {
    @Override
    int getType() {
        return 109;
    }
}
