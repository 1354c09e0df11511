/*
 * Fetches short-video feed pages and sends like requests, each through its own Retrofit service
 * built in the constructor. A feed reply is JSON whose data field is a flat array of SourceBean.
 * loadData wraps each SourceBean in a HitsBean and nests the list into a HitsInfo, so callers read
 * results through getHits().getHitsList(). Every outcome is mapped onto exactly one callback of
 * the listener passed in. like reads retCode instead of code and hands any nonzero value back to
 * the caller.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * feedService talks to SHORT_VIDEO_URL for the feed. likeService talks to BASE_ADDRESS for likes.
 */
public class IShortVideoModelImpl implements IShortVideoModel {

    private RetrofitServiceUtil feedService;
    private RetrofitServiceUtil likeService;
    String sort;
    String filter_path;
    /**
     * Page size sent with every getShortVideos call; the caller chooses only the page number.
     */
    private final int SIZE = 50;

    /**
     * DeviceConfig.context is assigned first because both service builders below read it.
     */
    IShortVideoModelImpl() {
        sort = "updateTime:desc";
        filter_path = "hits.hits._source";
        DeviceConfig.context = VLCApplication.getAppContext();
        feedService = RetrofitHttpUtil.init(DeviceConfig.context).getDefaultRetrofitService(PipiPlayerConstant.SHORT_VIDEO_URL);
        likeService = RetrofitHttpUtil.init(DeviceConfig.context).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
    }


    @Override
    public void loadData(int page, final OnLoadVideosListener listener) {
        // The request runs on the io scheduler and results are observed on the Android main
        // thread, so listener callbacks may touch views directly.
        feedService.getShortVideos(page, SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures end up here. Exceptions thrown inside onNext, such as a
                        // JSON parse failure, are also routed here by RxJava's SafeSubscriber
                        // wrapping, and all of them become onFailed.
                        listener.onFailed();
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        JSONObject object = JSON.parseObject(RetrofitHttpUtil.getJsonString(body));
                        // When code is nonzero, the failure is reported as onFailed.
                        if (object.getIntValue("code") == 0) {
                            // A missing or empty data field is treated as the end of the feed and
                            // reported through onLoadAll. A non-empty "[]" still parses and
                            // reaches onSuccess with an empty list.
                            String hits = object.getString("data");
                            if (!TextUtils.isEmpty(hits)) {
                                // For example, data "[{...},{...}]" yields two SourceBean objects,
                                // each wrapped in its own HitsBean, in server order.
                                List<HitsBean.SourceBean> sources = JSON.parseArray(hits, HitsBean.SourceBean.class);
                                List<HitsBean> filmData = new ArrayList<>();
                                for (int i = 0; i < sources.size(); i++) {
                                    HitsBean film = new HitsBean();
                                    film.set_source(sources.get(i));
                                    filmData.add(film);
                                }

                                HitsInfo.HitsBeanX result = new HitsInfo.HitsBeanX();
                                result.setHitsList(filmData);

                                HitsInfo hitsInfo = new HitsInfo();
                                hitsInfo.setHits(result);

                                listener.onSuccess(hitsInfo);
                            } else {
                                listener.onLoadAll();
                            }
                        } else {
                            listener.onFailed();
                        }
                    }
                });
    }

    @Override
    public void like(HitsBean.SourceBean data, final OnClickLikeStateListener listener) {
        // Sends only the item's id. The subscriber is handed to RetrofitHttpUtil.executeCallback,
        // which controls threading.
        RetrofitHttpUtil.executeCallback(likeService.like(data.getId()), new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            // On a transport error neither listener callback runs.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody body) {
                JSONObject resultJson = JSON.parseObject(RetrofitHttpUtil.getJsonString(body));
                // Likes use the retCode key, not the code key that the feed reads. Zero means
                // success, and any other value is passed to onFailed so the caller can tell the
                // causes apart.
                int retCode = resultJson.getIntValue("retCode");
                if (retCode == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(retCode);
                }
            }
        });
    }
}
