package cn.brimelor.mobile.pipiplayer.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.DownloadEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统下载进度变化时发出下载事件(code 6, 进度百分比)
 */
public class DownloadProgressObserver extends ContentObserver {

    private final Context context;
    private final long downloadId;

    public DownloadProgressObserver(Handler handler, Context context, long downloadId) {
        super(handler);
        this.context = context;
        this.downloadId = downloadId;
    }

    @Override
    public void onChange(boolean selfChange) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                DownloadEvent event = new DownloadEvent();
                event.setCode(6);
                event.setProgress(total > 0 ? (int) (done * 100 / total) : 0);
                EventBus.getDefault().post(event);
            }
        } finally {
            cursor.close();
        }
    }
}
