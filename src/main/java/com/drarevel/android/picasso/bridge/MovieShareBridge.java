/*
 * Opens the share sheet for a script. shareTo posts work to the main looper, where the JSON
 * argument is mapped onto ShareArguments. shareInMain then turns the requested channel names into
 * a SparseArray of ShareModel keyed by channel id. For each channel, getRealShareObject prefers a
 * per-channel override from the extra map and justConvert copies it into a ShareModel.
 * IShareBridge.share finally receives the nearest Activity and the array. There is no callback, so
 * nothing is reported back to the script.
 */
package com.drarevel.android.picasso.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.vc.PCSHost;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@PCSBModule(name = "drarevelShare",stringify = true)
public class MovieShareBridge {


    /**
     * Channel names. Each is used both in the script's channel list and as a key into
     * MAYShareObject.extra, and ALL selects every channel.
     */
    static final String WX = "wx";
    static final String WXF = "wxf";
    static final String QZONE = "qzone";
    static final String Q_Q = "qq";
    static final String WB = "wb";
    static final String SMS = "sms";
    static final String MORE = "more";
    static final String COPY_LINK = "copyLink";
    static final String ALL = "all";


    /**
     * Bound to the main looper, so parsing and sharing run on the UI thread whatever thread the
     * script calls from.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    @PCSBMethod(name = "may_share")
    public void shareTo(final PCSHost host, final JSONObject args) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareArguments arg = MovieAssetBridge.GSON.fromJson(args.toString(),ShareArguments.class);
                MovieShareBridge.this.shareInMain(host,arg);
            }
        });
    }

    /**
     * Looked up on the first share that finds it and then kept. justConvert reads this field for
     * the mini program id.
     */
    IShareBridge shareBridge;

    private void shareInMain(PCSHost host, ShareArguments arg) {
        if(arg == null || arg.shareObject == null ){
            return;
        }

        if(shareBridge == null) {
            shareBridge = MovieServiceLoader.getService(host.getContext(), IShareBridge.class);
        }

        if(shareBridge == null) {
            return;
        }

        MAYShareObject shareObject = arg.shareObject;
        List<String> channels = arg.shareObject.channel;

        Activity activity = findActivity(host.getContext());
        // This local lookup shadows the field for the share call below, while justConvert still
        // reads the field.
        IShareBridge shareBridge = MovieServiceLoader.getService(host.getContext(),
                IShareBridge.class);
        // keyed by share channel id: 1 qq, 2 qzone, 3 wb, 4 wxf, 5 wx, 6 sms, 7 more, 8 copyLink
        SparseArray<ShareModel> stringMAYShareObjectMap = new SparseArray<>();

        // A missing channel list ends without sharing. An empty list, or one holding only unknown
        // names, still calls share with an empty array.
        if (channels == null) {
            return;
        }
        // Unknown names are ignored. Insertion order does not matter because SparseArray keeps
        // keys sorted, so ["more","wx"] yields ids 5 then 7.
        if (channels.contains(WX) || channels.contains(ALL)) {
            stringMAYShareObjectMap.put(5, getRealShareObject(5, shareObject));
        }

        if (channels.contains(WXF) || channels.contains(ALL)) {
            stringMAYShareObjectMap.put(4, getRealShareObject(4, shareObject));
        }

        if (channels.contains(Q_Q) || channels.contains(ALL)) {
            stringMAYShareObjectMap.put(1, getRealShareObject(1, shareObject));
        }

        if (channels.contains(QZONE) || channels.contains(ALL)) {
            stringMAYShareObjectMap.put(2, getRealShareObject(2, shareObject));
        }

        if (channels.contains(WB) || channels.contains(ALL)) {
            stringMAYShareObjectMap.put(3, getRealShareObject(3, shareObject));
        }

        if (channels.contains(SMS) || channels.contains(ALL)) {
            stringMAYShareObjectMap.put(6, getRealShareObject(6, shareObject));
        }

        if (channels.contains(COPY_LINK) || channels.contains(ALL)) {
            stringMAYShareObjectMap.put(8, getRealShareObject(8, shareObject));
        }
        if (channels.contains(MORE) || channels.contains(ALL)) {
            stringMAYShareObjectMap.put(7, getRealShareObject(7, shareObject));
        }
        shareBridge.share(activity, stringMAYShareObjectMap);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. It returns null when the chain
     * ends without one, and that null is passed on to share.
     */
    private Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * An override replaces the base object whole rather than merging with it. With extra {"wx":
     * {"title": "A"}}, the WeChat entry gets title A and null content, url and image. Channels
     * without their own entry use the base object.
     */
    ShareModel getRealShareObject(int channel, MAYShareObject mayShareObject) {
        MAYShareObject tmp = null;
        if (mayShareObject.extra != null) {
            switch (channel) {
                case 5:
                    tmp = mayShareObject.extra.get(WX);
                    break;
                case 4:
                    tmp = mayShareObject.extra.get(WXF);
                    break;
                case 1:
                    tmp = mayShareObject.extra.get(Q_Q);
                    break;
                case 2:
                    tmp = mayShareObject.extra.get(QZONE);
                    break;
                case 3:
                    tmp = mayShareObject.extra.get(WB);
                    break;
                case 6:
                    tmp = mayShareObject.extra.get(SMS);
                    break;
                case 7:
                    tmp = mayShareObject.extra.get(MORE);
                    break;
                case 8:
                    tmp = mayShareObject.extra.get(COPY_LINK);
            }
        }
        // With no extra map, or no entry for this channel, the shared base object is used.
        if (tmp == null) {
            tmp = mayShareObject;
        }
        return justConvert(tmp);
    }

    ShareModel justConvert(MAYShareObject mayShareObject) {
        ShareModel justInstance = new ShareModel();
        justInstance.title = mayShareObject.title;
        justInstance.content = mayShareObject.content;
        justInstance.imgUrl = mayShareObject.imageUrl;
        justInstance.shareUrl = mayShareObject.url;
        justInstance.miniProgramPath = mayShareObject.miniProgramPagePath;
        // The mini program id is fetched only when a page path is given; otherwise it stays unset.
        if (!TextUtils.isEmpty(mayShareObject.miniProgramPagePath)) {
            justInstance.miniProgramId = shareBridge.getMiniProgramId();
        }
        return justInstance;
    }

    @PCSModel
    public static class ShareArguments {
        @Retention(RetentionPolicy.SOURCE)
        public @interface Method {
        }

        public String method;
        public MAYShareObject shareObject;
    }

    @PCSModel
    public static class MAYShareObject {
        public String title;
        public String content;
        public String url;
        public String imageUrl;
        public String miniProgramPagePath;
        public List<String> channel;
        public Map<String, MAYShareObject> extra;
    }
}
