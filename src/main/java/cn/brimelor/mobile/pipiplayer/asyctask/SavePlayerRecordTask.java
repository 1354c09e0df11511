/*
 * Stores the first DownLoadInfo passed to execute() as a playback history record through the
 * shared DAO instance, off the UI thread.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;

import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;

/**
 * @Title: SavePlayerRecordTask.java
 * @Package cn.brimelor.mobile.pipiplayer.asyctask
 * @Description: 保存播放记录
 */
public class SavePlayerRecordTask extends AsyncTask<DownLoadInfo, Void, Void> {

    @Override
    protected Void doInBackground(DownLoadInfo... params) {
        // Only params[0] is stored; further arguments are ignored, and calling execute() with none
        // fails on the array access.
        DBHelperDao.getDBHelperDaoInstace().insertMovieHistroy(params[0]);
        return null;
    }

}
