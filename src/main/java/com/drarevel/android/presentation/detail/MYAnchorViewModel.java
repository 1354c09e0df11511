/*
 * Turns the login data from the base use case into a live-room login and then a room info lookup
 * for the anchor side. callCreateRoom chains getDataEvents, a callback-based login on the given
 * MLVBLiveRoom wrapped as an Observable, and a GetLiveRoomInfoUseCase for roomId.
 * changeLivingStatus goes straight to the repository. Nothing runs until the returned Observable
 * is subscribed.
 */
package com.drarevel.android.presentation.detail;

import android.content.Context;

import com.drarevel.android.data.liveroom.LiveRoomDataRepository;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.domain.liveroom.usecase.GetLiveRoomInfoUseCase;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;
import com.drarevel.android.presentation.liveroom.IMLVBLiveRoomListener;
import com.drarevel.android.presentation.liveroom.MLVBLiveRoom;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.LoginInfo;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class MYAnchorViewModel extends DefaultViewModel<String, LoginInfo> {

    public MYAnchorViewModel(BaseUseCase<String, LoginInfo> baseUseCase) {
        super(baseUseCase);
    }

    /**
     * Emits one LiveRoomInfoBean for each LoginInfo from getDataEvents. A login error ends the
     * stream with a Throwable carrying errInfo, so the room lookup never runs.
     */
    public Observable<LiveRoomInfoBean> callCreateRoom(final Context context, MLVBLiveRoom liveRoom , final String roomId) {
        return getDataEvents().flatMap(new Func1<LoginInfo, Observable<String>>() {
            @Override
            public Observable<String> call(final LoginInfo loginInfo) {
                return Observable.<String>create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        // The callback is bridged to the subscriber. onSuccess emits the user id
                        // and then completes, and that emission is what starts the next flatMap.
                        liveRoom.login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
                            @Override
                            public void onError(int errCode, String errInfo) {
                                subscriber.onError(new Throwable(errInfo));
                            }

                            @Override
                            public void onSuccess() {
                                subscriber.onNext(loginInfo.userID);
                                subscriber.onCompleted();
                            }
                        });

                    }
                });
            }
        }).flatMap(new Func1<String, Observable<? extends LiveRoomInfoBean>>() {
            @Override
            public Observable<? extends LiveRoomInfoBean> call(String s) {
                // The emitted user id is ignored and only roomId is sent. A new use case is built
                // on each call from the shared scheduler and this context's repository instance.
                return new GetLiveRoomInfoUseCase(SchedulerProviderImpl.instance, LiveRoomDataRepository.getInstance(context)).execute(new Params<String>(roomId));
            }
        });


    }

    /**
     * Returns the repository's Observable as it is, with no login step before it.
     */
    public Observable<String> changeLivingStatus(final Context context, String roomId, int status) {

        return LiveRoomDataRepository.getInstance(context).changeRoomStatus(roomId, status);
    }

}
