/*
 * Turns one face-detection result into per-face objects holding a bitmap, a face rectangle and
 * five key points, and rescales those coordinates. parseFaceDetectionInfos reads detect_result as
 * four ints per face for rectangles and as point pairs from index 12 onward. It slices imageBuffer
 * into width*height*3 byte chunks, one per face, and converts each to ARGB pixels through
 * FaceDetUtils before building a bitmap.
 */
package com.meituan.android.yoda.model;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.meituan.android.yoda.util.FaceDetUtils;

public class FaceDetectionInfo {
    private static final String TAG = "FaceDetectionInfo";
    public Bitmap mBitmap;
    public Rect mFaceRect;
    public Point[] mKeyPoints;

    public static FaceDetectionInfo[] parseFaceDetectionInfos(int face_num, byte[] imageBuffer, int[] detect_result, int width, int height) {
        Rect[] mFaceRectArray = new Rect[face_num];
        for (int i = 0; i < mFaceRectArray.length; i++) {
            // Each face uses four ints, left, top, width and height, so right and bottom are
            // derived: 10, 20, 30, 40 gives Rect(10, 20, 40, 60).
            int left = detect_result[i * 4];
            int top = detect_result[i * 4 + 1];
            int right = detect_result[i * 4 + 2] + left;
            int bottom = detect_result[i * 4 + 3] + top;
            mFaceRectArray[i] = new Rect(left, top, right, bottom);
        }

        FaceDetectionInfo[] faceDetectionInfos = new FaceDetectionInfo[face_num];
        // Three bytes per pixel, so a 100 by 80 image takes 24000 bytes and face j starts at
        // j*24000 in imageBuffer.
        int len = width * height * 3;
        byte[] singleImageBuffer = new byte[len];
        for (int j = 0; j < faceDetectionInfos.length; j++) {
            System.arraycopy(imageBuffer, j * len, singleImageBuffer, 0, len);
            int[] intImageBuf = FaceDetUtils.convertByteToColor(singleImageBuffer);
            Bitmap bitmap = null;
            // When conversion returns null the entry keeps a null bitmap but still gets its
            // rectangle and points.
            if (intImageBuf != null) {
                long time1 = System.currentTimeMillis();
                bitmap = Bitmap.createBitmap(intImageBuf, 0, width, width, height, Bitmap.Config.ARGB_8888);
                long time2 = System.currentTimeMillis();
                Log.d("yoda_debug", "创建图片一张耗时" + (time2 - time1));
            }
            faceDetectionInfos[j] = new FaceDetectionInfo();
            faceDetectionInfos[j].mBitmap = bitmap;
            faceDetectionInfos[j].mFaceRect = mFaceRectArray[j];
            faceDetectionInfos[j].mKeyPoints = new Point[5];
            for (int index = 0; index < 5; index++) {
                // Ten ints per face from index 12, two per point, so face 1, point 2 reads indices
                // 26 and 27.
                faceDetectionInfos[j].mKeyPoints[index] = new Point(detect_result[12 + j * 10 + index * 2], detect_result[12 + j * 10 + index * 2 + 1]);
            }
        }

        return faceDetectionInfos;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Rect getFaceRect() {
        return mFaceRect;
    }

    /**
     * Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel: left 15
     * at scale 0.5 gives 7.5 + 0.5, cast to 8.
     */
    public Rect scaleRect(float scale){
        return new Rect((int) (mFaceRect.left * scale + 0.5f),
                (int) (mFaceRect.top * scale + 0.5f),
                (int) (mFaceRect.right * scale + 0.5f),
                (int) (mFaceRect.bottom * scale + 0.5f));
    }

    public Point[] scaleKeyPoints(float scale){
        Point[] points = new Point[mKeyPoints.length];
        for(int i = 0; i < mKeyPoints.length; i++){
            points[i] = new Point((int) (mKeyPoints[i].x * scale + 0.5f), (int)(mKeyPoints[i].y * scale + 0.5f));
        }
        return points;
    }

}
