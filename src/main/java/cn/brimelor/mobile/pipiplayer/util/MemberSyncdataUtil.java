/*
 * Keeps a signed-in member's favourites and play history in step between the local database and
 * the server. Upload methods read pending rows through DBHelperDao and turn them into beans. They
 * send them as JSON through the shared Retrofit service, and delete the local rows only after the
 * server answers retCode 0. Query, delete and clear methods call the service the same way and turn
 * each JSON reply into EventBus events with numeric codes that listeners react to. Every request
 * subscribes on the RxJava io scheduler with no observeOn, so the callbacks run on an io thread
 * rather than the caller's. Every onError handler except clearCollectionRecord's is empty, so
 * network failures are dropped.
 */
package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberMovieState;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayerBean;
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveBean;
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfoEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MemberSyncdataUtil {
    private Context context;
    /**
     * Retrofit service built once in the constructor against PipiPlayerConstant.BASE_ADDRESS;
     * every request method in this class goes through it.
     */
    RetrofitServiceUtil service;
    /**
     * Lazily created by getInstance; the Context passed on that first call is the one kept for all
     * later calls.
     */
    private static MemberSyncdataUtil instance;

    public MemberSyncdataUtil(Context context2) {
        context = context2;
        service = RetrofitHttpUtil.init(context).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards,
     * ignoring any later context; the public constructor still allows separate instances, each
     * with its own service.
     */
    public static MemberSyncdataUtil getInstance(Context context2) {
        if (instance == null) {
            instance = new MemberSyncdataUtil(context2);
        }
        return instance;
    }

    /**
     * Starts both uploads; each one returns as soon as its request is queued. When neither finds
     * local rows, this method posts retCode 8 itself, so listeners get the same signal a
     * successful upload sends. Otherwise retCode 8 comes from each upload callback that succeeds,
     * so it can arrive twice.
     */
    public void uploadLocalRecord() {
        boolean thereAreUpdates = uploadLocalPlayerRecords();
        boolean flag = uploadLocalSaveRecords();
        if (thereAreUpdates || flag) {
            return;
        }else {
            MemberCenterEvent memberCenterEvent = new MemberCenterEvent();
            memberCenterEvent.setRetCode(8);
            EventBus.getDefault().post(memberCenterEvent);
        }

    }

    /**
     * Returns true when local favourites were found and an upload was queued; the result says
     * nothing about whether the server accepted them.
     */
    public boolean uploadLocalSaveRecords() {
        boolean thereAreUpdates = false;
        final List<DownLoadInfo> downLoadInfoList = DBHelperDao.getDBHelperDaoInstace().getLocalSaveRecords();
        if (downLoadInfoList.size() > 0) {
            thereAreUpdates = true;
            addMultiCollectionRecord(downLoadInfoList);
        }
        return thereAreUpdates;
    }

    /**
     * Deletes each given row from the local favourites table by its downID; the upload callback
     * calls it only after the server confirmed the batch.
     */
    public static void delLocalSaveRecords(List<DownLoadInfo> downLoadInfoList) {
        for (int i = 0; i < downLoadInfoList.size(); i++) {
            DBHelperDao.getDBHelperDaoInstace().delSingleSmovieSave(downLoadInfoList.get(i).getDownID());
        }
    }

    /**
     * Returns true when local play records were found and a batch upload was queued, independent
     * of the server's answer.
     */
    public boolean uploadLocalPlayerRecords() {
        boolean thereAreUpdates = false;
        final List<DownLoadInfo> downLoadInfoList = DBHelperDao.getDBHelperDaoInstace().getLocalPlayerRecords();
        if (downLoadInfoList.size() > 0) {
            thereAreUpdates = true;
            addMultiPlayerRcord(downLoadInfoList);
        }
        return thereAreUpdates;
    }

    /**
     * Deletes each given row from the local history table by downID, called from the batch upload
     * callback after retCode 0.
     */
    public static void delLocalPlayerRecords(List<DownLoadInfo> downLoadInfoList) {
        for (int i = 0; i < downLoadInfoList.size(); i++) {
            DBHelperDao.getDBHelperDaoInstace().delSingleSmovieHistroy(downLoadInfoList.get(i).getDownID());
        }
    }

    /**
     * Sends one favourite to the server. The id must be a numeric string because it is parsed to a
     * long, and a non-numeric id throws NumberFormatException before any request is made. The
     * image is included only when non-empty, and the score is always sent as 0.
     */
    public void addSingleCollectionRecord(MovieInfo movieInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("videoId", Long.parseLong(movieInfo.getId()));
        map.put("videoName", movieInfo.getName());
        if (!TextUtils.isEmpty(movieInfo.getImg())) {
            map.put("videoImage", movieInfo.getImg());
        }
        map.put("videoScore", 0);

        service.addSingleSaveRecord(map).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            // retCode 0 posts a saved MovieInfoEvent (code 3) plus a MemberSaveEvent (code 7); 1
            // or 2 post an unsaved MovieInfoEvent. Any other code leaves errorStr null, so nothing
            // is posted and no toast is shown.
            @Override
            public void onNext(ResponseBody responseBody) {
                String errorStr = null;
                JSONObject object = JSON.parseObject(getJsonString(responseBody));
                int retCode = object.getIntValue("retCode");
                switch (retCode) {
                    case 0:
                        errorStr = "收藏成功";
                        MovieInfoEvent movieInfoEvent = new MovieInfoEvent();
                        movieInfoEvent.setSave(true);
                        movieInfoEvent.setCode(3);
                        EventBus.getDefault().post(movieInfoEvent);
                        MemberSaveEvent memberSaveEvent = new MemberSaveEvent();
                        memberSaveEvent.setCode(7);
                        EventBus.getDefault().post(memberSaveEvent);
                        break;
                    case 1:
                    case 2:
                        errorStr = "收藏失败";
                        MovieInfoEvent movieInfoEvent2 = new MovieInfoEvent();
                        movieInfoEvent2.setSave(false);
                        movieInfoEvent2.setCode(3);
                        EventBus.getDefault().post(movieInfoEvent2);
                        break;
                }
                if (errorStr != null) {
                    ToastUtil.showMsgShort(errorStr);
                }
            }
        });
    }

    /**
     * Accepts either one MovieInfo or a List of MemberSaveBean; any other argument fails with a
     * ClassCastException. For a list, the video ids are joined with commas and no trailing comma,
     * so ids 12, 34 and 56 give "12,34,56" and an empty list sends an empty string.
     */
    public void delSaveRecord(Object obj) {
        String idStr = null;
        if (obj instanceof MovieInfo) {
            idStr = ((MovieInfo) obj).getId();
        } else {
            int side = ((List) obj).size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < side; i++) {
                if (i != side - 1) {
                    sb.append(((MemberSaveBean) ((List) obj).get(i)).getVideoid() + ",");
                } else {
                    sb.append(((MemberSaveBean) ((List) obj).get(i)).getVideoid());
                }
            }
            idStr = sb.toString();
        }
        service.delMultiSaveRecord(idStr).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            // Only retCode 0 is handled: it posts an unsaved MovieInfoEvent (code 3) and a
            // MemberSaveEvent (code 7), and other codes are ignored without feedback.
            @Override
            public void onNext(ResponseBody responseBody) {
                JSONObject object = JSON.parseObject(getJsonString(responseBody));
                int retCode = object.getIntValue("retCode");
                switch (retCode) {
                    case 0:
                        MovieInfoEvent movieInfoEvent = new MovieInfoEvent();
                        movieInfoEvent.setSave(false);
                        movieInfoEvent.setCode(3);
                        EventBus.getDefault().post(movieInfoEvent);

                        MemberSaveEvent memberSaveEvent = new MemberSaveEvent();
                        memberSaveEvent.setCode(7);
                        EventBus.getDefault().post(memberSaveEvent);
                        break;
                }
            }
        });
    }

    /**
     * Asks the server to clear every favourite. The local database is not touched here, and
     * success is reported as MemberCenterEvent retCode 14.
     */
    public void clearCollectionRecord() {
        service.clearSaveRecord().subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            // The only error handler in this class that tells the user a request failed.
            @Override
            public void onError(Throwable e) {
                ToastUtil.showMsgLong("与服务器连接异常");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                JSONObject obj = JSON.parseObject(getJsonString(responseBody));
                int retCode = obj.getIntValue("retCode");
                if (retCode == 0) {
                    MemberCenterEvent memberCenterEvent = new MemberCenterEvent();
                    memberCenterEvent.setRetCode(14);
                    EventBus.getDefault().post(memberCenterEvent);
                }
            }
        });

    }

    /**
     * Fetches one page of favourites. The type argument is not sent to the server; it is copied
     * into the event code so the listener can tell which request a reply belongs to.
     */
    public void queryCollectionRecord(final int type, int videoId, int currentPage) {
        service.querySaveRecord(videoId, currentPage).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String muStr = getJsonString(responseBody);
                JSONObject obj = JSON.parseObject(muStr);
                if (obj != null) {
                    int retCode = obj.getIntValue("retCode");
                    // The raw reply is written to savecache.txt before parsing, so the file holds
                    // the last page that came back with retCode 0, exactly as received.
                    if (retCode == 0) {
                        writeToFile(muStr, "savecache.txt");
                        JSONObject resObj = obj.getJSONObject("result");
                        int count = resObj.getIntValue("count");

                        // The list sits under result.result; it is read as text and parsed again
                        // as an array, and its count comes from the sibling count field, not from
                        // the array size.
                        JSONArray jarray = JSON.parseArray(resObj.getString("result"));
                        int side = jarray.size();
                        List<MemberSaveBean> list = new ArrayList<>();

                        for (int i = 0; i < side; i++) {
                            MemberSaveBean memberSaveBean = new MemberSaveBean();
                            JSONObject json = jarray.getJSONObject(i);
                            memberSaveBean.setVideoid(json.getLong("videoid"));
                            memberSaveBean.setVideoname(json.getString("videoname"));
                            memberSaveBean.setVideoimage(json.getString("videoimage"));
                            memberSaveBean.setVideoscore(json.getFloat("videoscore"));

                            // isVip drives two flags: vipRec is true unless isVip is 2, and
                            // vipVideo is true only when it is 1. So isVip 0 gives true/false, 1
                            // gives true/true and 2 gives false/false.
                            memberSaveBean.setVipRec(json.getInteger("isVip") == 2 ? false : true);
                            memberSaveBean.setVipVideo(json.getInteger("isVip") == 1 ? true : false);
                            list.add(memberSaveBean);
                        }
                        MemberSaveEvent event = new MemberSaveEvent();
                        event.setList(list);
                        event.setCount(count);
                        event.setCode(type);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        });
    }


    /**
     * Uploads local favourites as one JSON array string. Each downID must parse as an int, and
     * modifyTime comes from resolveTime, so a row with a null rec_date is sent with the current
     * time.
     */
    public void addMultiCollectionRecord(final List<DownLoadInfo> downLoadInfoList) {
        List<MemberSaveBean> memberSaveList = new ArrayList<>();

        for (int i = 0, size = downLoadInfoList.size(); i < size; i++) {
            MemberSaveBean memberSaveBean = new MemberSaveBean();
            DownLoadInfo downLoadInfo = downLoadInfoList.get(i);
            memberSaveBean.setVideoid(Integer.parseInt(downLoadInfo.getDownID()));
            memberSaveBean.setVideoname(downLoadInfo.getDownName());
            memberSaveBean.setVideoimage(downLoadInfo.getDownImg());
            memberSaveBean.setVideoscore(0);
            memberSaveBean.setModifyTime(resolveTime(downLoadInfo.getRec_date()));
            memberSaveList.add(memberSaveBean);
        }
        String member_save_records = JSON.toJSONString(memberSaveList);
        service.addMultiSaveRecord(member_save_records).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            // Local rows are deleted only after retCode 0, so a rejected upload leaves them in the
            // database for the next uploadLocalRecord; retCode 8 is posted before the deletion
            // runs.
            @Override
            public void onNext(ResponseBody responseBody) {
                String member_save_result = getJsonString(responseBody);
                JSONObject object = JSON.parseObject(member_save_result);
                if (object.getInteger("retCode") == 0) {
                    MemberCenterEvent memberCenterEvent = new MemberCenterEvent();
                    memberCenterEvent.setRetCode(8);
                    EventBus.getDefault().post(memberCenterEvent);
                    //删除数据库保存的本地数据
                    delLocalSaveRecords(downLoadInfoList);
                }
            }
        });
    }

    /**
     * Reads the whole body as text; on IOException it prints the trace and returns null, which the
     * callers pass straight to JSON.parseObject.
     */
    private String getJsonString(ResponseBody responseBody) {
        String muStr = null;
        try {
            muStr = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return muStr;
    }

    /**
     * Asks whether the video is a favourite and has a play record; the reply is posted as
     * MovieInfoEvent code 2 carrying a MemberMovieState.
     */
    public void queryMovieState(String videoId) {
        service.queryMovieState(videoId).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                JSONObject obj = JSON.parseObject(getJsonString(responseBody));
                if (obj != null) {
                    int retCode = obj.getIntValue("retCode");
                    if (retCode == 0) {
                        MemberMovieState memberMovieState = new MemberMovieState();
                        JSONObject resObj = obj.getJSONObject("result");
                        boolean isCollection = resObj.getBoolean("isCollection");
                        boolean isRecord = resObj.getBoolean("isRecord");
                        memberMovieState.setCollection(isCollection);
                        memberMovieState.setRecord(isRecord);
                        // Play time and episode are filled only when isRecord is true. The server
                        // episode becomes a zero-based index by subtracting 1, with -1 raised back
                        // to 0: 3 becomes 2, while 1 and 0 both become 0.
                        if (isRecord) {
                            memberMovieState.setPlayTime(resObj.getLong("playTime"));
                            int videoEpisode = resObj.getIntValue("videoEpisode");
                            videoEpisode -= 1;
                            if (videoEpisode == -1) videoEpisode = 0;
                            memberMovieState.setVideoEpisode(videoEpisode);
                        }
                        MovieInfoEvent movieInfoEvent = new MovieInfoEvent();
                        movieInfoEvent.setCode(2);
                        movieInfoEvent.setMovieState(memberMovieState);
                        EventBus.getDefault().post(movieInfoEvent);
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of play history; as in queryCollectionRecord, type comes back as the event
     * code and the raw reply is cached, here to playercache.txt.
     */
    public void queryPlayerRecord(final int type, int videoId, int currentPage) {
        service.queryPlayRecord(videoId, currentPage).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String muStr = getJsonString(responseBody);
                JSONObject obj = JSON.parseObject(muStr);
                int retCode = obj.getIntValue("retCode");
                if (retCode == 0) {
                    writeToFile(muStr, "playercache.txt");
                    List<MemberPlayerBean> list = new ArrayList<>();
                    JSONObject resObj = obj.getJSONObject("result");
                    int count = resObj.getIntValue("count");
                    JSONArray jarray = JSON.parseArray(resObj.getString("result"));

                    int side = jarray.size();
                    for (int i = 0; i < side; i++) {
                        JSONObject json = jarray.getJSONObject(i);
                        MemberPlayerBean memberPlayerBean = new MemberPlayerBean();
                        memberPlayerBean.setVideoid(json.getIntValue("videoid"));
                        memberPlayerBean.setVideoname(json.getString("videoname"));
                        // Same conversion from the server episode to a zero-based index as in
                        // queryMovieState. The upload methods add 1 back, so an index of 1 or more
                        // survives a round trip unchanged.
                        int videoEpisode = json.getIntValue("videoEpisode");
                        videoEpisode -= 1;
                        if (videoEpisode == -1) videoEpisode = 0;
                        memberPlayerBean.setVideoEpisode(videoEpisode);
                        memberPlayerBean.setVideoimage(json.getString("videoimage"));
                        memberPlayerBean.setVideosource(json.getString("videosource"));
                        memberPlayerBean.setPlaytime(json.getIntValue("playtime"));
                        memberPlayerBean.setModifytime(json.getString("modifytime"));
                        memberPlayerBean.setVipRec(json.getInteger("isVip") == 2 ? false : true);
                        memberPlayerBean.setVipVideo(json.getInteger("isVip") == 1 ? true : false);
                        list.add(memberPlayerBean);
                    }
                    MemberPlayEvent event = new MemberPlayEvent();
                    event.setList(list);
                    event.setCount(count);
                    event.setCode(type);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Writes text into the FileUtils.imgCache directory, and writes nothing when that field is
     * null. Each call truncates and rewrites the file, encodes the string with the platform
     * default charset, and prints then swallows any exception.
     */
    public static void writeToFile(String json, String fileName) {
        try {
            File saveFile = null;
            if (FileUtils.imgCache != null) {
                saveFile = new File(FileUtils.imgCache.getAbsolutePath() + File.separator + fileName);
            }
            if (saveFile == null)
                return;
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(saveFile);
            outStream.write(json.getBytes());
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes several play records in one request with their ids joined by commas, so 7 and 9 give
     * "7,9". On retCode 0 it posts MemberCenterEvent retCode 5 and MemberPlayEvent code 1.
     */
    public void delMultiPlayerRecord(List<MemberPlayerBean> list) {
        int size = list.size();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            if (i != size - 1) {
                sb.append(list.get(i).getVideoid() + ",");
            } else {
                sb.append(list.get(i).getVideoid());
            }
        }
        service.delMultiPlayerRecord(sb.toString()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                JSONObject obj = JSON.parseObject(getJsonString(responseBody));
                int retCode = obj.getIntValue("retCode");

                switch (retCode) {
                    case 0:
                        MemberCenterEvent memberCenterEvent = new MemberCenterEvent();
                        memberCenterEvent.setRetCode(5);
                        EventBus.getDefault().post(memberCenterEvent);

                        MemberPlayEvent memberPlayEvent = new MemberPlayEvent();
                        memberPlayEvent.setCode(1);
                        EventBus.getDefault().post(memberPlayEvent);
                        break;
                }
            }
        });
    }

    /**
     * Builds display beans straight from the local history table, with no network call. Unlike the
     * upload methods, it keeps downPosition as stored, copies progress without the 3600 limit and
     * keeps rec_date as stored. Each downID must parse as an int.
     */
    public static List<MemberPlayerBean> showLocalPlay() {
        List<DownLoadInfo> localList = DBHelperDao.getDBHelperDaoInstace().getLocalPlayerRecords();
        List<MemberPlayerBean> playerList = new ArrayList<>();
        int size = localList.size();
        if (localList != null && size > 0) {
            for (int i = 0; i < size; i++) {
                DownLoadInfo downLoadInfo = localList.get(i);
                MemberPlayerBean memberPlayerBean = new MemberPlayerBean();
                memberPlayerBean.setVideoid(Integer.parseInt(downLoadInfo.getDownID()));
                memberPlayerBean.setVideoname(downLoadInfo.getDownName());
                memberPlayerBean.setVideoEpisode(downLoadInfo.getDownPosition());
                memberPlayerBean.setVideoimage(downLoadInfo.getDownImg());
                memberPlayerBean.setVideosource(downLoadInfo.getDownTag());
                memberPlayerBean.setPlaytime((int) downLoadInfo.getDownProgress());
                memberPlayerBean.setModifytime(downLoadInfo.getRec_date());
                playerList.add(memberPlayerBean);
            }
        }
        return playerList;
    }

    /**
     * Uploads one play record with downPosition plus 1, so local index 0 is sent as 1. The modify
     * time is always the current time rather than the row's date. Success posts MemberPlayEvent
     * code 1, and no local rows are removed.
     */
    public void addSinglePlayerRcord(DownLoadInfo downLoadInfo) {
        List<MemberPlayerBean> memberPlayerList = new ArrayList<>();
        MemberPlayerBean memberPlayerBean = new MemberPlayerBean();
        memberPlayerBean.setVideoid(Integer.parseInt(downLoadInfo.getDownID()));
        memberPlayerBean.setVideoname(downLoadInfo.getDownName());
        memberPlayerBean.setVideoEpisode(downLoadInfo.getDownPosition() + 1);
        memberPlayerBean.setVideoimage(downLoadInfo.getDownImg());
        memberPlayerBean.setVideosource(downLoadInfo.getDownTag());
        memberPlayerBean.setPlaytime((int) downLoadInfo.getDownProgress());
        memberPlayerBean.setModifytime(DateFormatUtil.setFormat("yyyy-MM-dd HH:mm:ss"));
        memberPlayerList.add(memberPlayerBean);
        String member_play_records = JSON.toJSONString(memberPlayerList);
        service.addPlayRecord(member_play_records).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String member_play_result = getJsonString(responseBody);
                JSONObject object = JSON.parseObject(member_play_result);
                if (object.getInteger("retCode") == 0) {
                    MemberPlayEvent memberPlayEvent = new MemberPlayEvent();
                    memberPlayEvent.setCode(1);
                    EventBus.getDefault().post(memberPlayEvent);
                }
            }
        });
    }

    /**
     * Batch upload started by uploadLocalPlayerRecords. Rows are converted as in
     * addSinglePlayerRcord, except that the modify time comes from each row's rec_date through
     * resolveTime and progress is limited.
     */
    public void addMultiPlayerRcord(final List<DownLoadInfo> downLoadInfoList) {
        List<MemberPlayerBean> listMemberPlayer = new ArrayList<>();
        int side = downLoadInfoList.size();
        for (int i = 0; i < side; i++) {
            MemberPlayerBean memberPlayerBean = new MemberPlayerBean();
            DownLoadInfo downLoadInfo = downLoadInfoList.get(i);
            memberPlayerBean.setVideoid(Integer.parseInt(downLoadInfo.getDownID()));
            memberPlayerBean.setVideoname(downLoadInfo.getDownName());
            memberPlayerBean.setVideoEpisode(downLoadInfo.getDownPosition() + 1);
            memberPlayerBean.setVideoimage(downLoadInfo.getDownImg());
            memberPlayerBean.setVideosource(downLoadInfo.getDownTag());
            // Progress above 3600 is sent as 0, and anything up to 3600 is kept: 4000 becomes 0,
            // 1200 stays 1200.
            if (downLoadInfo.getDownProgress() > (3600)) {
                memberPlayerBean.setPlaytime(0);
            } else {
                memberPlayerBean.setPlaytime((int) downLoadInfo.getDownProgress());
            }
            memberPlayerBean.setModifytime(resolveTime(downLoadInfoList.get(i).getRec_date()));
            listMemberPlayer.add(memberPlayerBean);
        }
        String member_play_records = JSON.toJSONString(listMemberPlayer);
        service.addPlayRecord(member_play_records).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            // As with favourites, the local rows are deleted only after retCode 0, and only after
            // retCode 8 has been posted.
            @Override
            public void onNext(ResponseBody responseBody) {
                String member_play_result = getJsonString(responseBody);
                JSONObject object = JSON.parseObject(member_play_result);

                if (object.getInteger("retCode") == 0) {
                    MemberCenterEvent memberCenterEvent = new MemberCenterEvent();
                    memberCenterEvent.setRetCode(8);
                    EventBus.getDefault().post(memberCenterEvent);
                    delLocalPlayerRecords(downLoadInfoList);
                }
            }
        });

    }

    /**
     * Reformats a stored time with the yyyy-MM-dd HH:mm:ss pattern through DateFormatUtil. A null
     * input yields the current time. An input that does not parse is caught, so the method returns
     * null and that null goes into the uploaded bean.
     */
    private static String resolveTime(String timeStr) {
        String time = null;
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            if (timeStr != null) {
                Date date = myFmt.parse(timeStr);
                time = DateFormatUtil.setFormat("yyyy-MM-dd HH:mm:ss", date);
            } else {
                time = DateFormatUtil.setFormat("yyyy-MM-dd HH:mm:ss");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Clears all play history on the server only; success posts MemberPlayEvent code 8.
     */
    public void clearPlayerRecord() {

        service.clearPlayRecord().subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                JSONObject obj = JSON.parseObject(getJsonString(responseBody));
                int retCode = obj.getIntValue("retCode");
                if (retCode == 0) {
                    MemberPlayEvent event = new MemberPlayEvent();
                    event.setCode(8);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }
}
