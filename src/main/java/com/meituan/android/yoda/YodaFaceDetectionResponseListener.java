/*
 * Callback base whose one abstract method receives an array of FaceDetectionInfo results.
 */
package com.meituan.android.yoda;

import com.meituan.android.yoda.model.FaceDetectionInfo;

public abstract class YodaFaceDetectionResponseListener {

    public abstract void onFaceDetectionResponse(FaceDetectionInfo[] detectionInfoList);

}
