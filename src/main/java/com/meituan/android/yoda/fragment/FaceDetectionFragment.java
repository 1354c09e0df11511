package com.meituan.android.yoda.fragment;

/**
 * The face check outside login; it runs the same page as the login face check.
 */
public class FaceDetectionFragment extends FaceDetectionLoginFragment {
}
