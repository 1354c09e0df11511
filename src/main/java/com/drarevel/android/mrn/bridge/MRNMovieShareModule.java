/*
 * Opens the host app's share flow from JavaScript. Both bridge methods hop to the UI thread,
 * require a current activity, convert the map to JSON and let Gson build ShareArguments, then pass
 * its shareObject on. shareInMain builds one ShareModel per requested channel into a SparseArray
 * keyed by integer channel id, while shareInSingle handles only the wx channel. Per channel,
 * getRealShareObject picks the override from extra and getRealShareModel fills each field from it,
 * falling back to the top-level object. The IShareBridge from MovieServiceLoader is cached in
 * shareBridge, which getRealShareModel reads.
 */
package com.drarevel.android.mrn.bridge;

import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;
import com.drarevel.android.mrn.utils.MRNMovieUtils;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = "MAYNativeShare")
public class MRNMovieShareModule extends ReactContextBaseJavaModule {
    /**
     * Set by shareInMain and shareInSingle before any model is built; getRealShareModel
     * dereferences it, so models are built only after that lookup succeeded.
     */
    private IShareBridge shareBridge;
    private static final String TAG = "MAYNativeShare";
    /**
     * Public and static so MRNMovieNetworkModule reuses this instance to parse its HTTP arguments.
     */
    public static Gson GSON = new Gson();
    /**
     * Channel names as sent by JavaScript in shareObject.channel; the same strings key the extra
     * map of per-channel overrides.
     */
    private static final String Q_Q = "qq";
    private static final String QZONE = "qzone";
    private static final String WXF = "wxf";
    private static final String WX = "wx";
    private static final String WB = "wb";
    private static final String SMS = "sms";
    private static final String COPY_LINK = "copyLink";
    private static final String MORE = "more";
    private static final String IMAGE_SAVE = "image_save";
    private static final String ALL = "all";

    public MRNMovieShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void may_share(final ReadableMap args, final Callback callback) {
        // Run on the UI thread because the share call takes the current activity; with no activity
        // the request is dropped without any report to JavaScript.
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getCurrentActivity() == null) return;
                try {
                    JSONObject jsonObject = MRNMovieUtils.convertMapToJson(args);
                    ShareArguments shareArguments = GSON.fromJson(jsonObject.toString(), ShareArguments.class);
                    // Arguments without a shareObject key leave this null and nothing is shared; a
                    // JSONException from conversion is only printed.
                    if (shareArguments.shareObject != null) {
                        shareInMain(shareArguments.shareObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as may_share, but routes to shareInSingle, which handles only the wx channel.
     */
    @ReactMethod
    public void may_single_share(final ReadableMap args, final Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (getCurrentActivity() == null) return;
                try {
                    JSONObject jsonObject = MRNMovieUtils.convertMapToJson(args);
                    ShareArguments shareArguments = GSON.fromJson(jsonObject.toString(), ShareArguments.class);
                    if (shareArguments.shareObject != null) {
                        shareInSingle(shareArguments.shareObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void shareInMain(MAYShareObject shareObject) {
        if (shareObject == null) {
            return;
        }
        // Looked up once and kept; if the service is unavailable the share is abandoned before any
        // model is built.
        if (shareBridge == null) {
            shareBridge = MovieServiceLoader.getService(getReactApplicationContext(), IShareBridge.class);
        }
        if (shareBridge == null) {
            return;
        }
        List<String> channels = shareObject.channel;
        // The share call itself uses this fresh lookup, while getRealShareModel uses the cached
        // field.
        IShareBridge iShareBridge = MovieServiceLoader.getService(getReactApplicationContext(), IShareBridge.class);
        SparseArray<ShareModel> shareModelMap = new SparseArray<>();
        // A missing channel list shares nothing; an empty list still reaches the share call with
        // an empty array.
        if (channels == null) {
            return;
        }
        //wechat
        if (channels.contains(WX) || channels.contains(ALL)) {
            // Each requested name adds one entry keyed by its channel id, and "all" adds all nine;
            // for ["wx","qq"] the array holds keys 1 and 5 in key order, and a name repeated in
            // the list adds nothing extra.
            shareModelMap.put(5, getRealShareObject(5, shareObject));
        }
        //wxf
        if (channels.contains(WXF) || channels.contains(ALL)) {
            shareModelMap.put(4, getRealShareObject(4, shareObject));
        }
        //qq
        if (channels.contains(Q_Q) || channels.contains(ALL)) {
            shareModelMap.put(1, getRealShareObject(1, shareObject));
        }
        //qzone
        if (channels.contains(QZONE) || channels.contains(ALL)) {
            shareModelMap.put(2, getRealShareObject(2, shareObject));
        }
        //wb
        if (channels.contains(WB) || channels.contains(ALL)) {
            shareModelMap.put(3, getRealShareObject(3, shareObject));
        }
        //sms
        if (channels.contains(SMS) || channels.contains(ALL)) {
            shareModelMap.put(6, getRealShareObject(6, shareObject));
        }
        //copylink
        if (channels.contains(COPY_LINK) || channels.contains(ALL)) {
            shareModelMap.put(8, getRealShareObject(8, shareObject));
        }
        //more
        if (channels.contains(MORE) || channels.contains(ALL)) {
            shareModelMap.put(7, getRealShareObject(7, shareObject));
        }
        //image_save
        if(channels.contains(IMAGE_SAVE) || channels.contains(ALL)) {
            shareModelMap.put(9, getRealShareObject(9, shareObject));
        }
        iShareBridge.share(getCurrentActivity(), shareModelMap);
    }

    private void shareInSingle(MAYShareObject shareObject) {
        if (shareObject == null) {
            return;
        }
        if (shareBridge == null) {
            shareBridge = MovieServiceLoader.getService(getReactApplicationContext(), IShareBridge.class);
        }
        if (shareBridge == null) {
            return;
        }
        List<String> channels = shareObject.channel;
        IShareBridge iShareBridge = MovieServiceLoader.getService(getReactApplicationContext(), IShareBridge.class);
        if (channels == null) {
            return;
        }
        // Only "wx" maps to a channel (5); any other list, e.g. ["qq"], leaves shareModel null and
        // returns without sharing.
        int channel = -1;
        ShareModel shareModel = null;
        if (channels.contains(WX)) {
            channel = 5;
            shareModel = getRealShareObject(channel, shareObject);
        }
        if (shareModel == null) {
            return;
        }
        iShareBridge.share(getCurrentActivity(), channel, shareModel);
    }

    //获取真实分享配置
    private ShareModel getRealShareObject(int channel, MAYShareObject shareObject) {
        // Maps the channel id back to its name to pick the override from extra, using the same
        // id-to-name pairs as shareInMain.
        MAYShareObject shareObj = null;
        if (shareObject.extra != null) {
            switch (channel) {
                case 5:
                    shareObj = shareObject.extra.get(WX);
                    break;
                case 4:
                    shareObj = shareObject.extra.get(WXF);
                    break;
                case 1:
                    shareObj = shareObject.extra.get(Q_Q);
                    break;
                case 2:
                    shareObj = shareObject.extra.get(QZONE);
                    break;
                case 3:
                    shareObj = shareObject.extra.get(WB);
                    break;
                case 8:
                    shareObj = shareObject.extra.get(COPY_LINK);
                    break;
                case 6:
                    shareObj = shareObject.extra.get(SMS);
                    break;
                case 7:
                    shareObj = shareObject.extra.get(MORE);
                    break;
                case 9:
                    shareObj = shareObject.extra.get(IMAGE_SAVE);
                    break;
            }
        }
        // Without an override, the top-level object serves as both override and fallback, so its
        // fields are copied as they are.
        if (shareObj == null) {
            shareObj = shareObject;
        }
        return getRealShareModel(shareObject, shareObj);
    }

    /**
     * A field empty (null or "") in the override falls back to the master value, e.g. override
     * title "" with master title "A" gives "A".
     */
    private ShareModel getRealShareModel(MAYShareObject masterShareObject, MAYShareObject shareObject) {
        ShareModel shareInfo = new ShareModel();
        shareInfo.title = TextUtils.isEmpty(shareObject.title) ? masterShareObject.title : shareObject.title;
        shareInfo.content = TextUtils.isEmpty(shareObject.content) ? masterShareObject.content : shareObject.content;
        shareInfo.imgUrl = TextUtils.isEmpty(shareObject.imageUrl) ? masterShareObject.imageUrl : shareObject.imageUrl;
        shareInfo.shareUrl = TextUtils.isEmpty(shareObject.url) ? masterShareObject.url : shareObject.url;
        shareInfo.miniProgramPath = TextUtils.isEmpty(shareObject.miniProgramPagePath) ? masterShareObject.miniProgramPagePath : shareObject.miniProgramPagePath;
        shareInfo.cid = TextUtils.isEmpty(shareObject.cid) ? masterShareObject.cid : shareObject.cid;
        // A mini-program id is attached only when the merge produced a path; this reads the
        // shareBridge field set by the caller.
        if (!TextUtils.isEmpty(shareInfo.miniProgramPath)) {
            shareInfo.miniProgramId = shareBridge.getMiniProgramId();
        }
        // An image in either object sets mode 1 and replaces the imgUrl merged above: master image
        // "x", override image null and imageUrl "u" yield imgUrl "x".
        if (!TextUtils.isEmpty(masterShareObject.image) || !TextUtils.isEmpty(shareObject.image)) {
            shareInfo.mode = 1;
            shareInfo.imgUrl = TextUtils.isEmpty(shareObject.image) ? masterShareObject.image : shareObject.image;
        }
        return shareInfo;
    }

    @Override
    public String getName() {
        return TAG;
    }

    public static class MAYShareObject {
        public String title;
        public String content;
        public String url;
        public String imageUrl;
        public String image;
        public String miniProgramPagePath;
        public String cid;
        public List<String> channel;
        /**
         * Per-channel overrides keyed by channel name; the channel and extra fields of an override
         * are never read.
         */
        public Map<String,MAYShareObject> extra;
    }

    /**
     * Top-level shape of the JavaScript argument map, holding the share description under
     * shareObject.
     */
    public static class ShareArguments {
        public MAYShareObject shareObject;
    }
}
