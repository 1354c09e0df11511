/*
 * Holds the state of one resumable download: server validators (length, ETag, last-modified), the
 * local save path, the bytes written so far and expiry times. Its checks compare the file on disk
 * against totalLength or position, and isExpire decides staleness from createTime for each cache
 * type. save and delete write this record to, or remove it from, the breakpoint cache obtained
 * through DownloadCenter. clear resets every field so the pool can reuse the object.
 */
package com.dianping.starman.breakpoint;

import android.text.TextUtils;

import com.dianping.starman.DownloadCenter;

import java.io.File;

public class BreakPointModel {

    public static final int DOWNLOAD_NONE = 0;
    public static final int DOWNLOAD_RUNNING = 1;
    public static final int DOWNLOAD_FINISH = 2;

    private long totalLength;
    private String etag;
    private long lastModify;

    private String id;
    private String desk;
    private boolean isSupportBreakPoint;
    private int downloadStatus;
    private String fileName;
    private String savePath;

    private long createTime;
    private long expire;
    private long position;
    /**
     * Durations in milliseconds. DAY is a long, so MONTH = 30 * DAY = 2,592,000,000 is computed in
     * long arithmetic without int overflow.
     */
    private static final long DAY = 24 * 3600 * 1000;
    private static final long HOUR = 3600 * 1000;
    private static final long MONTH = 30 * DAY;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void createFileTime() {
        createTime = System.currentTimeMillis();
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpire() {
        return expire;
    }

    public long getLastModify() {
        return lastModify;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Adds a chunk length to the running byte count; for example, 4,096 and then 1,024 bytes move
     * position from 0 to 5,120.
     */
    public void appendPosition(int position) {
        this.position += position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * Writes the current field values to the breakpoint cache under this model's id, replacing any
     * earlier record.
     */
    public void save() {
        DownloadCenter.instance().breakPointManager().update(this);
    }

    /**
     * Without an id there is no cache key, so nothing is removed.
     */
    public void delete() {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        DownloadCenter.instance().breakPointManager().remove(id);
    }

    public boolean isFinish() {
        return downloadStatus == DOWNLOAD_FINISH;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Moves any existing file at the old savePath to the new path, then records the new path even
     * when no file was there. The fileName argument is not stored.
     */
    public void modifyFileName(String savePath, String fileName) {
        File file = new File(this.savePath);
        if (file.isFile()) {
            file.renameTo(new File(savePath));
        }
        this.savePath = savePath;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTotalLengthKey(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getEtag() {
        return etag;
    }

    public void setIsSupportBpKey(boolean isSupportBreakPoint) {
        this.isSupportBreakPoint = isSupportBreakPoint;
    }

    public boolean getIsSupportBpKey() {
        return isSupportBreakPoint;
    }

    public void setDesk(String desk) {
        this.desk = desk;
    }

    public String getDesk() {
        return desk;
    }

    /**
     * Complete means the file exists and its size equals the expected total, for example 10,240
     * bytes on disk for a totalLength of 10,240.
     */
    public boolean isCompleteFile() {
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        File file = new File(savePath);
        return file.isFile() && file.length() == totalLength;
    }

    public boolean hasBreakPointFile() {
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        File file = new File(savePath);
        return file.isFile();
    }

    /**
     * Valid when the partial file's size matches the recorded position, so the saved progress
     * agrees with the data on disk.
     */
    public boolean isBreakPointFileValid() {
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        File file = new File(savePath);
        return file.isFile() && file.length() == position;
    }

    /**
     * A createTime of 0 means the model never expires. NORMAL and SERVICE use the explicit expire
     * timestamp, or 30 days after creation when expire is 0; the other types add a fixed span.
     * Example: createTime 1,000 with HOURLY gives an expiry at 3,601,000 ms, so any current time
     * at or after that returns true.
     */
    public boolean isExpire(BreakPointCacheType type) {
        boolean isExpire = false;
        if (createTime != 0) {
            long expireMill = 0;
            long currentMill = System.currentTimeMillis();

            switch (type) {
                case NORMAL:
                case SERVICE:
                    expireMill = expire == 0 ? (createTime + MONTH) : expire;
                    break;
                case HOURLY:
                    expireMill = createTime + HOUR;
                    break;
                case DAILY:
                    expireMill = createTime + DAY;
                    break;
                case MONTH:
                    expireMill = createTime + MONTH;
                    break;
            }

            isExpire = currentMill >= expireMill;
        }

        return isExpire;
    }

    /**
     * Deletes the downloaded file and resets the progress and validator fields, keeping id, paths,
     * name, desk and range support. It then removes the cached record by id.
     */
    public void removeFile() {
        setDownloadStatus(BreakPointModel.DOWNLOAD_NONE);
        if (!TextUtils.isEmpty(savePath)) {
            File file = new File(savePath);
            if (file.isFile()) {
                file.delete();
            }
        }

        etag = null;
        lastModify = 0;
        expire = 0;
        createTime = 0;
        position = 0;
        downloadStatus = BreakPointModel.DOWNLOAD_NONE;
        totalLength = 0;

        delete();
    }

    public void modifyTotalLength(String filePath) {
        if (!TextUtils.isEmpty(filePath) && totalLength == 0) {
            totalLength = new File(filePath).length();
        }
    }

    @Override
    public String toString() {
        return "Download_Status : " + downloadStatus + " id :" + id + " totalLength : " + totalLength + " savePath : " + savePath;
    }

    /**
     * A total of 0 means the length is unknown, so such a download never counts as finished here.
     */
    public boolean isDownloadFinish() {
        return totalLength > 0 && totalLength == position;
    }

    public void clear() {
        this.id = null;
        this.totalLength = 0;
        this.etag = null;
        this.lastModify = 0;
        this.createTime = 0;
        this.expire = 0;
        this.desk = null;
        this.isSupportBreakPoint = false;
        this.fileName = null;
        this.savePath = null;
        this.position = 0;
        this.downloadStatus = DOWNLOAD_NONE;
    }

    public boolean isValid() {
        return true;
    }

}
