/*
 * Live room repository, built as a lazily created singleton that takes its net, environment and
 * login services from MovieServiceLoader. Each domain call becomes a LiveRoomService request built
 * with the force_network strategy and CacheTime.NO_CACHE. getLiveRoomInfo adds the city id from
 * the environment, and getRoomCountDownTime maps the countdown response to a single Long.
 */
package com.drarevel.android.data.liveroom;

import android.content.Context;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.liveroom.repository.LiveRoomRepository;
import com.drarevel.android.domain.liveroom.repository.model.LiveCountDown;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.domain.liveroom.repository.model.LiveUserSign;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import rx.Observable;
import rx.functions.Func1;

/**
 * 直播间的Repository
 */

public class LiveRoomDataRepository implements LiveRoomRepository {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LiveRoomDataRepository singleton;

    private final INetService netService;

    private IEnvironment environment;

    private ILoginSession loginSession;

    private LiveRoomDataRepository(Context context) {
        netService = MovieServiceLoader.getService(context, INetService.class);
        environment = MovieServiceLoader.getService(context, IEnvironment.class);
        loginSession = MovieServiceLoader.getService(context, ILoginSession.class);
    }

    /**
     * The context is used only by the call that creates the instance; later calls return the
     * existing one and ignore their argument.
     */
    public static LiveRoomDataRepository getInstance(Context context) {
        if (singleton == null) {
            synchronized (LiveRoomDataRepository.class) {
                if (singleton == null) {
                    singleton = new LiveRoomDataRepository(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Asks netService for a LiveRoomService on every call, passing the strategy and cache time
     * through.
     */
    private LiveRoomService getService(String strategy, String cacheTime) {
        return netService.create(LiveRoomService.class, strategy, cacheTime);
    }

    @Override
    public Observable<LiveUserSign> getUserSign(String userId) {
        return getService("force_network", CacheTime.NO_CACHE).getUserSign(userId);
    }

    @Override
    public Observable<LiveRoomInfoBean> getLiveRoomInfo(Params<String> request) {
        // request.mExtP is sent as the roomId query value, and the city id is turned into a string
        // for the ci parameter.
        return getService("force_network", CacheTime.NO_CACHE).getLiveRoomInfo(request.mExtP, String.valueOf(environment.getCityId()));
    }


    @Override
    public Observable<Long> getRoomCountDownTime(Params<String> request) {
        return getService("force_network", CacheTime.NO_CACHE).getRoomCountDownTime(request.mExtP)
                .map(new Func1<LiveCountDown, Long>() {
                    @Override
                    public Long call(LiveCountDown liveCountDown) {
                        // A countDownTime of "0" yields 0; otherwise playStartTime is parsed, so
                        // "120" gives 120L. A null or non-numeric playStartTime makes parseLong
                        // throw NumberFormatException, which map delivers as onError.
                        return "0".equals(liveCountDown.countDownTime) ? 0L
                                : Long.parseLong(liveCountDown.playStartTime);
                    }
                });


    }

    @Override
    public Observable<String> changeRoomStatus(String roomId, int status) {
        return getService("force_network", CacheTime.NO_CACHE).changeRoomStatus(roomId, status);
    }
}
