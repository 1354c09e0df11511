/*
 * Login face-detection variant whose only change is reporting type 109.
 */
package com.meituan.android.yoda.fragment;

public class FaceDetectionLoginFragment2 extends FaceDetectionLoginFragment {
    @Override
    int getType() {
        return 109;
    }
}
