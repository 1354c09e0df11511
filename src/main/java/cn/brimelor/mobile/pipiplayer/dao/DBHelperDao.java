package cn.brimelor.mobile.pipiplayer.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.MessageBean;
import cn.brimelor.mobile.pipiplayer.beans.PushMovieBean;
import cn.brimelor.mobile.pipiplayer.beans.PushWebBean;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库: 推送消息(state 0 未读, 1 已读, 2 删除)、播放记录、收藏
 */
public class DBHelperDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "pipiplayer.db";
    private static final String TABLE_MESSAGE = "push_message";
    private static final String TABLE_HISTORY = "movie_history";
    private static final String TABLE_SAVE = "movie_save";
    private static final String RECORD_COLUMNS = "(down_id TEXT PRIMARY KEY, name TEXT, img TEXT, tag TEXT, url TEXT, path TEXT,"
            + " position INTEGER, progress INTEGER, total_size INTEGER, state INTEGER, rec_date TEXT, sync_state TEXT)";

    private static DBHelperDao instance;
    private final Context context;

    private DBHelperDao(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /**
     * 每个应用实例一个数据库连接
     */
    public static synchronized DBHelperDao getDBHelperDaoInstace() {
        Context app = VLCApplication.getAppContext();
        if (instance == null || instance.context != app) {
            instance = new DBHelperDao(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (message_id TEXT PRIMARY KEY, push_style TEXT, title TEXT, content TEXT,"
                + " ac_url TEXT, ac_img TEXT, ac_title TEXT, video_id TEXT, video_name TEXT, video_img TEXT, video_source TEXT,"
                + " video_episode TEXT, rec_time TEXT, expire_time TEXT, category INTEGER, state INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " " + RECORD_COLUMNS);
        db.execSQL("CREATE TABLE " + TABLE_SAVE + " " + RECORD_COLUMNS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // region 推送消息
    public void addPushMessage(PushWebBean bean) {
        ContentValues values = new ContentValues();
        values.put("message_id", bean.getMessage_id());
        values.put("push_style", bean.getPush_style());
        values.put("title", bean.getTitle());
        values.put("content", bean.getMessage_desc());
        values.put("ac_url", bean.getAc_url());
        values.put("ac_img", bean.getAc_img());
        insertMessage(values);
    }

    public void addPushMessage(PushMovieBean bean) {
        ContentValues values = new ContentValues();
        values.put("message_id", bean.getMessage_id());
        values.put("push_style", bean.getPush_style());
        values.put("title", bean.getVideo_name());
        values.put("content", bean.getMessage_desc());
        values.put("video_id", bean.getVideo_id());
        values.put("video_name", bean.getVideo_name());
        values.put("video_img", bean.getImg());
        values.put("video_source", bean.getSource());
        values.put("video_episode", bean.getEpisode());
        insertMessage(values);
    }

    public void addPushMessage(MessageBean bean) {
        ContentValues values = new ContentValues();
        values.put("message_id", bean.getMessage_id());
        values.put("push_style", bean.getPush_style());
        values.put("title", bean.getMessage_title());
        values.put("content", bean.getMessage_content());
        values.put("ac_url", bean.getAc_url());
        values.put("ac_img", bean.getAc_img());
        values.put("ac_title", bean.getAc_title());
        values.put("video_id", bean.getVideo_id());
        values.put("video_name", bean.getVideo_name());
        values.put("video_img", bean.getVideo_img());
        values.put("video_source", bean.getVideo_source());
        values.put("video_episode", bean.getVideo_episode());
        values.put("rec_time", bean.getRec_time());
        values.put("expire_time", bean.getExpireTime());
        values.put("category", bean.getCategory());
        values.put("state", bean.getState());
        insertMessage(values);
    }

    private void insertMessage(ContentValues values) {
        if (!values.containsKey("rec_time")) {
            values.put("rec_time", DateFormatUtil.setFormat("yyyy-MM-dd HH:mm:ss"));
        }
        if (!values.containsKey("state")) {
            values.put("state", 0);
        }
        getWritableDatabase().insertWithOnConflict(TABLE_MESSAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * notDeleted 为 true 时不含已删除的消息; 最新的在前
     */
    public List<MessageBean> getLocalMessage(boolean notDeleted) {
        List<MessageBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE, null, notDeleted ? "state < ?" : null,
                notDeleted ? new String[]{"2"} : null, null, null, "rec_time DESC");
        try {
            while (cursor.moveToNext()) {
                MessageBean bean = new MessageBean();
                bean.setMessage_id(string(cursor, "message_id"));
                bean.setPush_style(string(cursor, "push_style"));
                bean.setMessage_title(string(cursor, "title"));
                bean.setMessage_content(string(cursor, "content"));
                bean.setAc_url(string(cursor, "ac_url"));
                bean.setAc_img(string(cursor, "ac_img"));
                bean.setAc_title(string(cursor, "ac_title"));
                bean.setVideo_id(string(cursor, "video_id"));
                bean.setVideo_name(string(cursor, "video_name"));
                bean.setVideo_img(string(cursor, "video_img"));
                bean.setVideo_source(string(cursor, "video_source"));
                bean.setVideo_episode(string(cursor, "video_episode"));
                bean.setRec_time(string(cursor, "rec_time"));
                bean.setExpireTime(string(cursor, "expire_time"));
                bean.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
                bean.setState(cursor.getInt(cursor.getColumnIndex("state")));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 消息的本地状态, 没有记录时为 -1
     */
    public int getMsgstate(String messageId) {
        Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE, new String[]{"state"}, "message_id = ?",
                new String[]{messageId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    public boolean isExistMsg(String messageId) {
        return getMsgstate(messageId) != -1;
    }

    public int getUnreadLocalpushmsg() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGE + " WHERE state = ?", new String[]{"0"});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void updatePushmessageState(String messageId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        getWritableDatabase().update(TABLE_MESSAGE, values, "message_id = ?", new String[]{messageId});
    }

    public void deleteLocalMessage(String messageId) {
        getWritableDatabase().delete(TABLE_MESSAGE, "message_id = ?", new String[]{messageId});
    }
    // endregion

    // region 播放记录与收藏
    public void insertMovieHistroy(DownLoadInfo info) {
        insertRecord(TABLE_HISTORY, info);
    }

    public void insertMovieSave(DownLoadInfo info) {
        insertRecord(TABLE_SAVE, info);
    }

    /**
     * 服务器已有的这些记录标为已同步(sync_state "1")
     */
    public void syncPlayertoServer(List<String> ids) {
        markSynced(TABLE_HISTORY, ids);
    }

    public void syncSavetoServer(List<String> ids) {
        markSynced(TABLE_SAVE, ids);
    }

    private void markSynced(String table, List<String> ids) {
        ContentValues values = new ContentValues();
        values.put("sync_state", "1");
        for (String id : ids) {
            getWritableDatabase().update(table, values, "down_id = ?", new String[]{id});
        }
    }

    private void insertRecord(String table, DownLoadInfo info) {
        ContentValues values = new ContentValues();
        values.put("down_id", info.getDownID());
        values.put("name", info.getDownName());
        values.put("img", info.getDownImg());
        values.put("tag", info.getDownTag());
        values.put("url", info.getDownUrl());
        values.put("path", info.getDownPath());
        values.put("position", info.getDownPosition());
        values.put("progress", info.getDownProgress());
        values.put("total_size", info.getDownTotalSize());
        values.put("state", info.getDownState());
        values.put("rec_date", info.getRec_date());
        values.put("sync_state", info.getSyncState());
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<DownLoadInfo> getLocalPlayerRecords() {
        return getRecords(TABLE_HISTORY);
    }

    public List<DownLoadInfo> getLocalSaveRecords() {
        return getRecords(TABLE_SAVE);
    }

    private List<DownLoadInfo> getRecords(String table) {
        List<DownLoadInfo> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "rec_date DESC");
        try {
            while (cursor.moveToNext()) {
                DownLoadInfo info = new DownLoadInfo(string(cursor, "down_id"), string(cursor, "name"),
                        string(cursor, "img"), string(cursor, "url"));
                info.setDownTag(string(cursor, "tag"));
                info.setDownPath(string(cursor, "path"));
                info.setDownPosition(cursor.getInt(cursor.getColumnIndex("position")));
                info.setDownProgress(cursor.getLong(cursor.getColumnIndex("progress")));
                info.setDownTotalSize(cursor.getLong(cursor.getColumnIndex("total_size")));
                info.setDownState(cursor.getInt(cursor.getColumnIndex("state")));
                info.setRec_date(string(cursor, "rec_date"));
                info.setSyncState(string(cursor, "sync_state"));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 本地播放记录中该影片最后播放的集数, 没有记录时为 -1
     */
    public int getHistroyPositionByID(String downId) {
        Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, new String[]{"position"}, "down_id = ?",
                new String[]{downId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    public void delSingleSmovieHistroy(String downId) {
        getWritableDatabase().delete(TABLE_HISTORY, "down_id = ?", new String[]{downId});
    }

    public void delAllSmovieHistroy() {
        getWritableDatabase().delete(TABLE_HISTORY, null, null);
    }

    public void delSingleSmovieSave(String downId) {
        getWritableDatabase().delete(TABLE_SAVE, "down_id = ?", new String[]{downId});
    }

    public void delAllSmovieSave() {
        getWritableDatabase().delete(TABLE_SAVE, null, null);
    }

    /**
     * 下载地址为 url 的收藏记录改为该下载状态
     */
    public void updataMovieStoreState(String url, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        getWritableDatabase().update(TABLE_SAVE, values, "url = ?", new String[]{url});
    }
    // endregion

    private static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }
}
