/*
 * Enum singleton that returns rx Observables for one video's info, its related videos, and adding
 * or removing an approval. Each public method first calls init, which loads the net service on
 * first use, then asks that service for a ContentApiPgc proxy with both cache arguments set to
 * FORCE_NETWORK and returns that endpoint's Observable to the caller.
 */
package com.drarevel.android.presentation.pgc.api;

import android.content.Context;

import com.drarevel.android.presentation.pgc.modle.LocalCache;
import com.drarevel.android.presentation.pgc.modle.PgcVideoData;
import com.drarevel.android.presentation.pgc.modle.PgcVideoRelatedDataVO;
import com.drarevel.android.presentation.pgc.modle.SuccessBean;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import rx.Observable;

/**
 * A single enum constant gives one process-wide instance, so the net service loaded here is shared
 * by every caller.
 */
public enum ApiProxyPgc {
    INSTANCE;

    /**
     * Set on the first init call and kept afterwards, so only the first caller's Context is used
     * to look it up.
     */
    private INetService netService;

    private void init(Context context) {
        // Returning early keeps the service already held rather than looking it up again for every
        // request.
        if (netService != null) {
            return;
        }
        netService = MovieServiceLoader.getService(context, INetService.class);
    }

    public Observable<PgcVideoData> getPgcVideoInfo(Context context, long videoId, long userId) {
        init(context);
        // A proxy is requested from the service on each call; FORCE_NETWORK is passed for both
        // cache arguments.
        return netService.create(ContentApiPgc.class, LocalCache.FORCE_NETWORK, LocalCache.FORCE_NETWORK)
                .getVideoInfo(videoId, userId);
    }

    public Observable<SuccessBean> postVideoApprove(Context context, long videoId) {
        init(context);
        return netService.create(ContentApiPgc.class, LocalCache.FORCE_NETWORK, LocalCache.FORCE_NETWORK)
                .postVideoApprove(videoId);
    }

    public Observable<SuccessBean> deleteVideoApprove(Context context, long videoId) {
        init(context);
        return netService.create(ContentApiPgc.class, LocalCache.FORCE_NETWORK, LocalCache.FORCE_NETWORK)
                .deleteVideoApprove(videoId);
    }

    public Observable<PgcVideoRelatedDataVO> getVideoRelated(Context context, long videoId) {
        init(context);
        return netService.create(ContentApiPgc.class, LocalCache.FORCE_NETWORK, LocalCache.FORCE_NETWORK)
                .getVideoRelated(videoId);
    }
}
