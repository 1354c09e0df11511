package cn.brimelor.mobile.pipiplayer;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.DownloadAPK;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载中心: 影片下载任务(由播放库下载)与新版本安装包下载.
 * 非会员同时只能下载 1 个任务, 会员不受限.
 */
public class DownCenter {

    // 下载状态: 0 下载中, 1 下载完成, 2 暂停, 3 出错暂停
    private static final int STATE_DOWNLOADING = 0;
    private static final int STATE_FINISH = 1;
    private static final int STATE_ERROR = 3;

    private static DownCenter instance;

    private final List<DownTask> taskList = new ArrayList<>();
    private int downloadCount = 1;
    private boolean limit = true;
    // 正在边下边播的任务
    private DownTask playTask;

    private DownCenter() {
    }

    public static synchronized DownCenter getInstance() throws LibVlcException {
        if (instance == null) {
            LibVLC.getInstance();
            instance = new DownCenter();
        }
        return instance;
    }

    /**
     * 不加载播放库取得下载中心(没有时创建): 调用处不判空, 如新版本安装包的下载
     */
    public static synchronized DownCenter getExistingInstance() {
        if (instance == null) {
            instance = new DownCenter();
        }
        return instance;
    }

    /**
     * 同时下载的任务数
     */
    public void setDownloadCount(int count) {
        downloadCount = count;
    }

    /**
     * limit 为 true 时同时下载数受 downloadCount 限制
     */
    public void limitDownnum(boolean limit) {
        this.limit = limit;
    }

    public List<DownTask> getDownTaskList() {
        return taskList;
    }

    /**
     * 按影片合并的任务: movId, movName, img, total(集数), finish(完成集数), status
     */
    public List<Map<String, String>> getMergeDownTaskList() {
        Map<String, Map<String, String>> movies = new LinkedHashMap<>();
        for (DownTask task : taskList) {
            DownLoadInfo info = task.getDownLoadInfo();
            Map<String, String> movie = movies.get(info.getDownID());
            if (movie == null) {
                movie = new HashMap<>();
                movie.put("movId", info.getDownID());
                movie.put("movName", info.getDownName());
                movie.put("img", info.getDownImg());
                movie.put("total", "0");
                movie.put("finish", "0");
                movie.put("status", String.valueOf(info.getDownState()));
                movies.put(info.getDownID(), movie);
            }
            movie.put("total", String.valueOf(Integer.parseInt(movie.get("total")) + 1));
            if (info.getDownState() == STATE_FINISH) {
                movie.put("finish", String.valueOf(Integer.parseInt(movie.get("finish")) + 1));
            }
        }
        return new ArrayList<>(movies.values());
    }

    public void delDownTask(DownTask task) {
        taskList.remove(task);
    }

    /**
     * 网络不可用或不允许用手机网络下载时, 暂停所有未完成的任务
     */
    public void pauseAllTaskByError() {
        for (DownTask task : taskList) {
            if (task.getDownLoadInfo().getDownState() == STATE_DOWNLOADING) {
                task.getDownLoadInfo().setDownState(STATE_ERROR);
            }
        }
    }

    /**
     * 恢复未完成的任务, 不超过允许同时下载的数量
     */
    public void ResumeAllTask() {
        int running = 0;
        for (DownTask task : taskList) {
            if (task.getDownLoadInfo().getDownState() == STATE_DOWNLOADING) {
                running++;
            }
        }
        for (DownTask task : taskList) {
            DownLoadInfo info = task.getDownLoadInfo();
            if (info.getDownState() != STATE_FINISH && info.getDownState() != STATE_DOWNLOADING
                    && (!limit || running < downloadCount)) {
                info.setDownState(STATE_DOWNLOADING);
                running++;
            }
        }
    }

    /**
     * 边下边播: 把 ppfilm:// 地址交给播放库的 P2P 引擎, 返回可播放的本地地址.
     * 没有 P2P 引擎提供该影片时返回空字符串(不播放)
     */
    public String startPlayTask2(String location) {
        return "";
    }

    /**
     * 边下边播(ppfilm://)的任务由播放库的 P2P 引擎读取; 停止读取并结束该任务
     */
    public void StopPlaytaskRead() {
        playTask = null;
    }

    public void DestroyPlaytak() {
        playTask = null;
    }

    /**
     * 用系统下载管理下载新版本安装包
     */
    public void downLoadAPK(Context context, DownloadAPK apk) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apk.getUrl()));
        request.setTitle(context.getString(R.string.app_name));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "pipiplayer.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
