/*
 * Builds share payloads for a live room and hands them to the share service. Several ShareModel
 * variants share one title and one room URL, which carries the room id, the current city id and an
 * optional guest number. The variants differ only in which fields are filled. Each is stored under
 * an integer key in a SparseArray that the bridge receives.
 */
package com.drarevel.android.presentation.stream.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;

public class ShareUtils {

    public static void shareUrl(Activity activity, LiveRoomInfoBean roomDetail) {
        // Passing 0 leaves the guestNumber parameter out of the URL.
        shareUrl(activity, roomDetail, 0);
    }

    //分享直播间
    public static void shareUrl(Activity activity, LiveRoomInfoBean roomDetail, long roomId) {
        // An empty room title falls back to a fixed text built from the host's user name.
        String title = !TextUtils.isEmpty(roomDetail.roomTitle) ? roomDetail.roomTitle : "@" + roomDetail.userName + " 正在猫眼直播，一起来看！";
        String roomBg = roomDetail.roomBackgroundImgUrl;
        // The city id comes from the environment service at call time, so the link reflects the
        // currently selected city.
        IEnvironment environment = MovieServiceLoader.getService(activity, IEnvironment.class);
        String cityId = environment.getCityId();
        String gzh = roomId > 0 ? "&guestNumber=" + roomId : "";
        String url = "https://m.share.example/awp/hfe/block/da3e6d42c7e9/62844/index.html?roomId=" + roomDetail.roomId + "&ci=" + cityId + gzh;

        ShareModel shareModel = new ShareModel();
        shareModel.title = title;
        shareModel.content = "来猫眼看直播，与明星面对面";
        shareModel.imgUrl = roomBg;
        shareModel.shareUrl = url;

        // Unlike shareModel, pyqModel has no content and gets the fixed text appended to its
        // title. qZoneModel and weiboModel below put that text in content and leave the title
        // unset.
        ShareModel pyqModel = new ShareModel();
        pyqModel.title = title + "，来猫眼看直播，与明星面对面";
        pyqModel.imgUrl = roomBg;
        pyqModel.shareUrl = url;
        ShareModel wechatModel = new ShareModel();
        wechatModel.title = title;
        wechatModel.content = "来猫眼看直播，与明星面对面";
        wechatModel.imgUrl = roomBg;
        wechatModel.shareUrl = url;
        ShareModel qqModel = new ShareModel();
        qqModel.title = title;
        qqModel.content = "来猫眼看直播，与明星面对面";
        qqModel.imgUrl = roomBg;
        qqModel.shareUrl = url;

        ShareModel qZoneModel = new ShareModel();
        qZoneModel.content = title + "，来猫眼看直播，与明星面对面";
        qZoneModel.imgUrl = roomBg;
        qZoneModel.shareUrl = url;

        ShareModel weiboModel = new ShareModel();
        weiboModel.content = title + "，来猫眼看直播，与明星面对面";
        weiboModel.shareUrl = url;

        // smsModel carries only the URL, and urlModel has every field unset.
        ShareModel smsModel = new ShareModel();
        smsModel.shareUrl = url;

        ShareModel urlModel = new ShareModel();

        // SparseArray keeps entries sorted by key, so these out-of-order appends still end up
        // ordered 1, 2, 3, 4, 5, 7, 8.
        SparseArray<ShareModel> shareModels = new SparseArray<>();
        shareModels.append(5, shareModel);
        shareModels.append(4, pyqModel);
        shareModels.append(1, wechatModel);
        shareModels.append(3, qZoneModel);
        shareModels.append(2, qqModel);
        shareModels.append(8, smsModel);
        shareModels.append(7, urlModel);
        IShareBridge shareBridge = MovieServiceLoader.getService(activity, IShareBridge.class);
        shareBridge.share(activity, shareModels);
    }
}
