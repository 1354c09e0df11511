/*
 * Decides which camera frames become report images and builds those images off the caller's
 * thread. For each frame the caller stores the data with setYuvData, which clears the
 * possible-point count, may record a count with foundPossibleResultPoint, then ends the frame with
 * resetYuvData, which may post a report and clears the frame. Messages carry the gray array,
 * width, height and a success flag to a handler on a HandlerThread started in the constructor. The
 * handler rebuilds a bitmap, shrinks and JPEG-encodes it, and passes the Base64 text to
 * kiteFlyReport.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 汇报图片，追查原因
 *
 */
final class ReportImage {

    /** 采样时间间隔 */
    private static final int SAMPLE_IMAGE_TIME_INTERVAL = 4000;
    /** 定位点次数门限值 */
    private static final int POSSIBLE_POINT_MAX_COUNT = 2;
    /** 视觉(YUV)数据 */
    private byte[] mYuvData;
    /** 视觉宽度 */
    private int mDataWidth;
    /** 视觉高度 */
    private int mDataHeight;
    /** 上次汇报时间 */
    private long mPriFrameTimestamp;
    /** 可能的定位点个数 */
    private int mPossiblePointCount;
    /** 汇报图片门限值REPORT_IMAGE_MAX_COUNT */
    private static final int REPORT_IMAGE_MAX_COUNT = 2;
    /** 上报请求次数 */
    private int mReportCount;
    /** 汇报线程 */
    private HandlerThread mReportThread = new HandlerThread("Report Image");
    /** 汇报线程 handler */
    private Handler mReportHandler;
    /** 汇报数据 id */
    private static final int ID_REPORT_IMAGE = 0;

    /** 图片类型 */
    private static final String QRCODEIMG_TYPE = "qrcodeimg";


    ReportImage() {
        mReportThread.start();
        mReportHandler = new ReportImageHandler(mReportThread.getLooper());
    }

    /**
     * Quits the report thread's looper, which discards queued messages, and also quits the looper
     * of the thread calling cancel.
     */
    void cancel() {
        mReportThread.quit();
        Looper.myLooper().quit();
    }

    void foundPossibleResultPoint(int size) {
        mPossiblePointCount = size;
    }

    private void resetPossiblePointCount() {
        mPossiblePointCount = 0;
    }

    /**
     * The array is held by reference, not copied, and the previous frame's point count is cleared.
     */
    void setYuvData(byte[] data, int w, int h) {
        mYuvData = data;
        mDataWidth = w;
        mDataHeight = h;
        resetPossiblePointCount();
    }

    void resetYuvData(boolean sucess) {
        if (sucess) {
            // Success reports skip the interval, point and cap checks and do not raise
            // mReportCount.
            reportImage(true);
        } else {
            long timeNow = System.currentTimeMillis();
            // 两次取样时间间隔在一定范围内，如果有定位点则汇报图片
            if (timeNow - mPriFrameTimestamp > SAMPLE_IMAGE_TIME_INTERVAL) {
                // 有定位点，汇报
                if (mPossiblePointCount >= POSSIBLE_POINT_MAX_COUNT
                        && mReportCount < REPORT_IMAGE_MAX_COUNT) {
                    reportImage(false);
                    mReportCount++;
                    mPriFrameTimestamp = System.currentTimeMillis();
                }
            }
        }
        // A queued message keeps its own reference to the array, so nulling the field does not
        // affect it.
        mYuvData = null;
        mDataWidth = 0;
        mDataHeight = 0;
        resetPossiblePointCount();
    }

    /** 汇报图片数据 */
    private void reportImage(boolean scanStatus) {
        Message msg = Message.obtain();
        msg.what = ID_REPORT_IMAGE;
        // A success call without a prior setYuvData sends width and height 0, which the handler
        // drops.
        msg.obj = mYuvData;

        Bundle data = new Bundle();
        data.putInt("dataWidth", mDataWidth);
        data.putInt("dataHeight", mDataHeight);
        data.putBoolean("isSuccess",scanStatus);
        msg.setData(data);

        mReportHandler.sendMessage(msg);
    }

    private static class ReportImageHandler extends Handler {

        private static final String TAG = ReportImageHandler.class.getSimpleName();

        private long mTs = System.currentTimeMillis();

        ReportImageHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == ID_REPORT_IMAGE) {
                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                int dataWidth = data.getInt("dataWidth");
                int dataHeight = data.getInt("dataHeight");
                boolean isSuccess = data.getBoolean("isSuccess");
                // Bundle.getInt returns 0 for a missing key, so messages without sizes are dropped
                // too.
                if (dataWidth <= 0 || dataHeight <= 0) {
                    return;
                }
                byte[] imgData = (byte[]) msg.obj;
                base64ToBitmap(imgData, dataWidth, dataHeight,isSuccess);
            }
        }

        private void base64ToBitmap(byte[] yuvData, int dataWidth, int dataHeight,boolean isSuccess) {
            int[] pix = ImageUtil.yuv2Pixels(yuvData, dataWidth, dataHeight);
            Bitmap bitmap = Bitmap.createBitmap(pix, 0, dataWidth, dataWidth, dataHeight, Bitmap.Config.ARGB_8888);
            // 得到ByteArrayOutputStream类对象实例
            ByteArrayOutputStream bos = new ByteArrayOutputStream(yuvData.length);
            BufferedOutputStream bfos = new BufferedOutputStream(bos);
            byte[] datas1 = null;
            try {
                // 将bitmap 压缩成JPEG 编码，质量为10
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos);
                // 得到字节数组
                datas1 = bos.toByteArray();
            } finally {
                try {
                    bos.close();
                    bfos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (datas1 == null) {
                return;
            }
            // 采样率
            int inSampleSize = 2;
            // 按1/2采样率解码bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            // inSampleSize 2 halves each dimension, e.g. 1280x720 becomes 640x360, before the
            // final quality 100 encode.
            bitmap = BitmapFactory.decodeByteArray(datas1, 0, datas1.length,options);
            bos = new ByteArrayOutputStream(yuvData.length);
            bfos = new BufferedOutputStream(bos);
            byte[] datas = null;
            try {
                // 将bitmap 压缩成JPEG 编码，质量为100
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // 得到字节数组
                datas = bos.toByteArray();
            } finally {
                try {
                    bos.close();
                    bfos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (datas == null) {
                return;
            }

            // Base64.DEFAULT inserts line breaks, so the string passed on spans several lines.
            String stream = Base64.encodeToString(datas, Base64.DEFAULT);
            kiteFlyReport(stream,isSuccess);
        }

        /**
         * 图片汇报
         * @param stream 编码图片数据
         */
        private void kiteFlyReport(String stream, boolean isSucess) {
        }
    }
}
