/*
 * Keeps a user's saved movies and play history in step between the local database and the server.
 * login() signs the stored credentials and runs LoginTask; TaskHandler receives its reply (what 3)
 * and, on success, stores the session cookie in Activity_Login.cookiestr, uploads offline records,
 * then queries the server's saves (what 4) and history (what 5). Each query reply either holds an
 * errcode, where 1 deletes the matching local table, or a JSON list that is written locally with
 * sync state "1" before its ids go to the DAO. Uploads use that cookie, so they belong after a
 * successful login.
 */
package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.brimelor.mobile.pipiplayer.asyctask.LoginTask;
import cn.brimelor.mobile.pipiplayer.asyctask.QueryDataTask;
import cn.brimelor.mobile.pipiplayer.asyctask.UploadDataTask;
import cn.brimelor.mobile.pipiplayer.beans.Const;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.InSertSaveBean;
import cn.brimelor.mobile.pipiplayer.beans.InsertPlayerBean;
import cn.brimelor.mobile.pipiplayer.beans.QueryPlayerBean;
import cn.brimelor.mobile.pipiplayer.beans.QuerySaveBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.htmlutils.MD5;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.ui.Activity_Histroy;
import cn.brimelor.mobile.pipiplayer.ui.Activity_Login;
import cn.brimelor.mobile.pipiplayer.ui.Activity_Save;
import cn.brimelor.mobile.pipiplayer.ui.Fragment_Left;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysncDataUtil {

    /**
     * Shared by the query and upload tasks; login() makes its own handler, but both are inner
     * instances of this object, so writes to user_id land here.
     */
    private TaskHandler handler = new TaskHandler();

    /**
     * Filled in by TaskHandler from the login reply's errcode before startSyncData runs.
     */
    private int user_id;

    public static SysncDataUtil instance = null;

    /**
     * Creates the shared object lazily on first call; the login branch of TaskHandler goes through
     * this to start uploads and queries.
     */
    public static SysncDataUtil getInstance() {
        if (instance == null) {
            instance = new SysncDataUtil();
        }
        return instance;
    }

    /**
     * Each query runs as its own task and reports back to handler under code 4 or 5, so the two
     * finish in no fixed order.
     */
    public void startSyncData(int user_id) {
        querySaveData(user_id);
        queryPlayerData(user_id);
    }

    public void startSyncsSaveData(int user_id) {
        querySaveData(user_id);
    }

    public void startSyncsPlayerData(int user_id) {
        queryPlayerData(user_id);
    }


    public void login() {

        Context context = VLCApplication.getAppContext();

        // Both values default to empty when nothing is stored; the sign is MD5 of username,
        // password and Const.PP_KEY joined in that order.
        String username_text = SPUtils.get(context, "username", "").toString();
        String login_psd = SPUtils.get(context, "password", "").toString();
        String sign = MD5.GetMD5Code(username_text + login_psd + Const.PP_KEY);
        // Only the username is URI-encoded; the password goes into the URL as stored.
        String url = PipiPlayerConstant.BASE_URL + "/login.action?login_user=" + Uri.encode(username_text) + "&login_psd=" + login_psd + "&sign=" + sign;
        TaskHandler handler = new TaskHandler();
        // Code 3 tags the reply so TaskHandler takes the login branch.
        new LoginTask(handler, 3).execute(url);
    }


    /**
     * Turns "mm:ss" or "HH:mm:ss" into milliseconds, e.g. "05:30" gives (5*60+30)*1000 = 330000
     * and "01:02:03" gives ((1*60+2)*60+3)*1000 = 3723000. Any other count of fields, or a parse
     * error, returns 0.
     */
    private long convertTime(String time) {
        int len = time.split(":").length;
        String fmt1 = "mm:ss";
        String fmt2 = "HH:mm:ss";
        long millSeconds = 0;
        try {
            if (len == 2) {
                // Parsing and then formatting with the same pattern yields two-digit fields that
                // split into integers.
                Date date = new SimpleDateFormat(fmt1).parse(time);
                SimpleDateFormat df = new SimpleDateFormat(fmt1);
                String[] times = df.format(date).split(":");
                int m = Integer.parseInt(times[0]);
                int s = Integer.parseInt(times[1]);
                millSeconds = (long) ((m * 60 + s) * 1000);
            } else if (len == 3) {
                Date date = new SimpleDateFormat(fmt2).parse(time);
                SimpleDateFormat df = new SimpleDateFormat(fmt2);
                String[] times = df.format(date).split(":");
                int h = Integer.parseInt(times[0]);
                int m = Integer.parseInt(times[1]);
                int s = Integer.parseInt(times[2]);
                millSeconds = (long) (((h * 60 + m) * 60 + s) * 1000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millSeconds;
    }

    private void querySaveData(int user_id) {
        String url = PipiPlayerConstant.BASE_URL + "/querycollection.action?user_id=" + user_id;
        // Code 4 routes the reply to the saves branch of TaskHandler.
        new QueryDataTask(handler, 4).execute(url);
    }

    private void queryPlayerData(int user_id) {
        String url = PipiPlayerConstant.BASE_URL + "/queryrecord.action?user_id=" + user_id;
        // Code 5 routes the reply to the history branch of TaskHandler.
        new QueryDataTask(handler, 5).execute(url);
    }
    /**
     * Expects a JSON array of saved entries; each becomes a local save row marked sync state "1",
     * and the collected movie ids are passed to syncSavetoServer once the loop ends.
     */
    private void syncsSaveData(String result) {
        Gson gson = new Gson();
        Type listType = new TypeToken<LinkedList<QuerySaveBean>>() {
        }.getType();

        List<QuerySaveBean> saves = gson.fromJson(result, listType);
        DBHelperDao dao = DBHelperDao.getDBHelperDaoInstace();
        List<String> ids = new ArrayList<String>();
        for (QuerySaveBean save : saves) {
            DownLoadInfo info = new DownLoadInfo(String.valueOf(save.getMov_id()), save.getCol_name(), save.getCol_img(), null);
            info.setSyncState( "1");
            info.setRec_date(save.getCol_date());
            dao.insertMovieSave(info);
            ids.add(save.getMov_id());
        }
        //向服务器发起同步
        dao.syncSavetoServer(ids);
        // The UI is refreshed only while the save screen has its canSync flag set.
        if (Activity_Save.canSync) {
            Activity_Save.notifySaveRecords();
        }
    }

    /**
     * Maps each server history entry onto a local row, then hands all movie ids to
     * syncPlayertoServer.
     */
    private void syncPlayerData(String result) {
        Gson gson = new Gson();
        Type listType = new TypeToken<LinkedList<QueryPlayerBean>>() {
        }.getType();

        List<QueryPlayerBean> records = gson.fromJson(result, listType);
        List<String> ids = new ArrayList<String>();

        for (QueryPlayerBean player : records) {
            DownLoadInfo downInfo = new DownLoadInfo();
            downInfo.setDownID(String.valueOf(player.getMov_id()));
            downInfo.setDownName(player.getMov_name());
            downInfo.setDownTag(player.getMov_source());
            // The server counts episodes from 1 and the local position from 0, so episode "3" is
            // stored as 2; uploadLocalPlayerRecords adds the 1 back.
            downInfo.setDownPosition(Integer.parseInt(player.getEpisode()) - 1);
            // The server's time string becomes milliseconds for the local progress field.
            downInfo.setDownProgress(convertTime(player.getMov_time()));
            downInfo.setDownImg(player.getMov_img());
            downInfo.setRec_date(player.getRec_date());
            downInfo.setSyncState("1");
            ids.add(player.getMov_id());
            DBHelperDao.getDBHelperDaoInstace().insertMovieHistroy(downInfo);
        }

        //向服务器发起同步
        DBHelperDao.getDBHelperDaoInstace().syncPlayertoServer(ids);
        if (Activity_Histroy.canSync) {
            Activity_Histroy.notifyPlayerRecords();
        }
    }

    /**
     * Saves are uploaded before history; each upload runs as a separate task.
     */
    public void uploadLocalRecords() {
        uploadLocalSaveRecords();
        uploadLocalPlayerRecords();
    }

    /***
     * 上传本地离线收藏
     */
    public void uploadLocalSaveRecords() {
        // An empty list sends nothing to the server.
        List<DownLoadInfo> saveRecords = DBHelperDao.getDBHelperDaoInstace().getLocalSaveRecords();
        if (saveRecords.size() > 0) {
            //上传到服务器
            List<InSertSaveBean> saveBeans = new ArrayList<InSertSaveBean>();
            // The stored user id, or -1 when none is stored.
            int user_id = Integer.parseInt(SPUtils.get(VLCApplication.getAppContext(), "user_id", -1).toString());
            for (DownLoadInfo m_info : saveRecords) {
                int mov_id = Integer.parseInt(m_info.getDownID());
                InSertSaveBean addBean = new InSertSaveBean();
                addBean.setMov_id(mov_id);
                String rec_date = m_info.getRec_date();
                // A missing or blank date is replaced by DateFormatUtil.setFormat with this
                // pattern.
                if (rec_date == null || rec_date != null && rec_date.trim().isEmpty()) {
                    rec_date = DateFormatUtil.setFormat("yyyy:MM:dd HH:mm:ss");
                }
                addBean.setCol_date(rec_date);
                addBean.setUser_id(user_id);
                // Each uploaded entry is marked with state 1.
                addBean.setCol_state(1);
                saveBeans.add(addBean);
            }
            Gson gson = new Gson();

            String jsonstr = gson.toJson(saveBeans);
            String url = PipiPlayerConstant.BASE_URL + "/ppcollection.action";
            String params = "data=" + jsonstr;
            // The whole list goes as one form field "data" holding the JSON array, sent with the
            // session cookie taken from the login reply.
            new UploadDataTask(handler).execute(url, params, Activity_Login.cookiestr);
        }
    }

    public void uploadLocalPlayerRecords() {
        List<DownLoadInfo> playerRecords = DBHelperDao.getDBHelperDaoInstace().getLocalPlayerRecords();
        if (playerRecords.size() > 0) {
            //上传到服务器
            List<InsertPlayerBean> playerBeans = new ArrayList<InsertPlayerBean>();
            int user_id = Integer.parseInt(SPUtils.get(VLCApplication.getAppContext(), "user_id", -1).toString());
            for (DownLoadInfo m_info : playerRecords) {
                InsertPlayerBean playerBean = new InsertPlayerBean();
                playerBean.setEpisode(m_info.getDownPosition() + 1);
                String rec_date = m_info.getRec_date();
                // Unlike the save upload, the date is not trimmed here, so a date of only spaces
                // is sent as it is.
                if (rec_date == null || rec_date != null && rec_date.isEmpty()) {
                    rec_date = DateFormatUtil.setFormat("yyyy:MM:dd HH:mm:ss");
                }
                playerBean.setRec_date(rec_date);
                playerBean.setUser_id(user_id);
                playerBean.setMov_id(Integer.parseInt(m_info.getDownID()));
                // Local progress in milliseconds goes out as a clock string, e.g. 3723000 becomes
                // "01:02:03".
                playerBean.setMov_time(convertTime(m_info.getDownProgress()));
                playerBean.setMov_source(m_info.getDownTag());
                playerBeans.add(playerBean);
            }
            Gson gson = new Gson();

            String jsonstr = gson.toJson(playerBeans);
            String url = PipiPlayerConstant.BASE_URL + "/movrecord.action";
            String params = "data=" + jsonstr;
            new UploadDataTask(handler).execute(url, params, Activity_Login.cookiestr);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds: 3723000 gives l=3723, h=1, m=2, s=3, so
     * "01:02:03"; 330000 has h=0, so the hour part is left out and the result is "05:30", the
     * two-field form convertTime(String) accepts.
     */
    public String convertTime(long time) {
        StringBuilder builder = new StringBuilder();

        long l = time / 1000;
        int h = (int) l / 3600;
        int m = (int) ((l - h * 3600) / 60);
        int s = (int) l - h * 3600 - m * 60;
        if (h > 0 && h < 10) {
            builder.append("0" + h + ":");
        }
        if (m < 10) {
            builder.append("0" + m + ":");
        } else {
            builder.append(m + ":");
        }
        if (s < 10) {
            builder.append("0" + s);
        } else {
            builder.append(s);
        }
        return builder.toString();
    }


    /**
     * Runs on the thread whose Looper it was created on and dispatches by message.what: 3 is
     * login, 4 is saves, 5 is history; message.obj holds the reply text.
     */
    class TaskHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String result = (String) message.obj;
            //登陆
            if (message.what == 3 && result != null) {
                // The login reply is split on "%#": the first part is a JSON array whose first
                // object carries errcode, the second is the session cookie.
                String[] str = result.split("%#");
                String code = "";
                try {
                    // If this parse fails, code stays empty and the default branch below is taken.
                    code = new JSONArray(str[0]).getJSONObject(0).getString("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (code) {
                    case "0":
                        break;
                    case "2":

                        break;
                    case "3":
                        break;
                    case "4":
                        break;
                    case "5":
                        break;
                    // Any errcode other than 0, 2, 3, 4 or 5 counts as success: the login flag is
                    // stored and the side menu's login tip is updated.
                    default:
                        SPUtils.put(VLCApplication.getAppContext(), "haslogin", true);
                        Fragment_Left.changeLoginTip(true);
                        try {
                                JSONObject obj = new JSONArray(str[0]).getJSONObject(0);
                                // The errcode value itself is taken as the user id, e.g. errcode
                                // "17" gives user_id 17; on a JSON error the previous user_id is
                                // kept.
                                user_id = Integer.parseInt(obj.getString("errcode"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        // The cookie must be stored before uploadLocalRecords, which sends
                        // Activity_Login.cookiestr with each upload.
                        Activity_Login.cookiestr = str[1];
                        SysncDataUtil.getInstance().uploadLocalRecords();
                        SysncDataUtil.getInstance().startSyncData(user_id);
                        break;
                }
            } else if (message.what == 4) {
                // A reply containing "errcode" is a status, not a list; errcode 1 clears every
                // local save and refreshes the save screen if it is open.
                if (result.indexOf("errcode") != -1) {
                    try {
                        int value = ((JSONObject) new JSONArray(result).get(0)).getInt("errcode");
                        switch (value) {
                            case 1:
                                DBHelperDao.getDBHelperDaoInstace().delAllSmovieSave();
                                if (Activity_Save.canSync) {
                                    Activity_Save.notifySaveRecords();
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other reply is treated as the JSON list of saves.
                    syncsSaveData(result);
                }
            } else if (message.what == 5) {
                // Same handling as the saves branch, applied to the local play history.
                if (result.indexOf("errcode") != -1) {
                    try {
                        int code = ((JSONObject) new JSONArray(result).get(0)).getInt("errcode");
                        switch (code) {
                            case 1:
                                DBHelperDao.getDBHelperDaoInstace().delAllSmovieHistroy();
                                if (Activity_Histroy.canSync) {
                                    Activity_Histroy.notifyPlayerRecords();
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    syncPlayerData(result);
                }
            }
        }
    }
}
