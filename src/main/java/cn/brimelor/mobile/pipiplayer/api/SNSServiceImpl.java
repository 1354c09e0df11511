/*
 * Wraps SNSService for callers. The constructor looks up a network service from the application
 * context, and each request builds a new SNSService proxy from that network service before calling
 * it.
 */
package cn.brimelor.mobile.pipiplayer.api;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brimelor.mobile.pipiplayer.model.TabTitle;

import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.List;

import rx.Observable;

public class SNSServiceImpl {
    public static final int TYPE_MOVIE = 0;
    public static final int TYPE_ACTOR = 1;
    public static final String LOCAL_TYPE_TOPIC = "topic";
    public static final String LOCAL_TYPE_NEWS = "news";
    public static final String ACTOR_FOLLOW = "actor_follow";
    private INetService netService;
    private ILoginSession accountService;
    private SharedPreferences sharedPreferences;

    public SNSServiceImpl(Context context) {
        netService = MovieServiceLoader.getService(context.getApplicationContext(), INetService.class);
    }

    /**
     * A proxy is created on every call with the given identity pair, and nothing is cached between
     * calls.
     */
    private SNSService getService(String unionId, String token) {
        return netService.create(SNSService.class, unionId, token);
    }

    public Observable<List<TabTitle>> getMainPageFeedChannel(String uuid) {
        // Passes uuid as both the union id and the token argument of getService.
        return getService(uuid, uuid).getMainPageFeedChannel();
    }

}
