/*
 * Wraps the little-video endpoints for the rest of the app. Each public method first makes sure
 * the shared network service is loaded, then asks it for a PgcContentApi implementation and
 * returns that call's Observable. The enum's single constant holds the service, so the first call
 * with any Context loads it and later calls reuse it.
 */
package com.drarevel.android.presentation.littlevideo.api;

import android.content.Context;

import com.drarevel.android.presentation.littlevideo.modle.LittleVideoData;
import com.drarevel.android.presentation.littlevideo.modle.SuccessBean;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import rx.Observable;

public enum PgcApiProxy {
    INSTANCE;
    /**
     * Null until the first public call; after that it keeps the service obtained through that
     * call's Context.
     */
    private INetService netService;

    private void init(Context context) {
        if (netService != null) {
            return;
        }
        netService = MovieServiceLoader.getService(context, INetService.class);
    }

    /**
     * 获取小视频详情
     *
     * @param context
     * @param videoId
     * @param channelId
     * @param userId
     * @return
     */
    public Observable<LittleVideoData> getPgcVideoInfo(Context context, long videoId, int channelId, long userId) {
        init(context);
        // Both extra arguments are the same string, and the interface is requested again on every
        // call.
        return netService.create(PgcContentApi.class, "force_network", "force_network")
                .getVideoInfo(videoId, channelId,userId);
    }

    /**
     * 小视频点赞
     *
     * @param context
     * @param videoId
     * @return
     */
    public Observable<SuccessBean> postVideoApprove(Context context, long videoId) {
        init(context);
        return netService.create(PgcContentApi.class, "force_network", "force_network")
                .postVideoApprove(videoId);
    }

    /**
     * 小视频取消点赞
     *
     * @param context
     * @param videoId
     * @return
     */
    public Observable<SuccessBean> deleteVideoApprove(Context context, long videoId) {
        init(context);
        return netService.create(PgcContentApi.class, "force_network", "force_network")
                .deleteVideoApprove(videoId);
    }

}
