package cn.brimelor.mobile.pipiplayer;

import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;

/**
 * 一集影片的下载任务
 */
public class DownTask {

    private final DownLoadInfo downLoadInfo;

    public DownTask(DownLoadInfo downLoadInfo) {
        this.downLoadInfo = downLoadInfo;
    }

    public DownLoadInfo getDownLoadInfo() {
        return downLoadInfo;
    }
}
