/*
 * Logs a viewer into the live room service, finds the requested room in its room list and pairs it
 * with room info the caller already has. callEnteringRoom takes each LoginInfo from getDataEvents
 * and wraps the callback-based login and getRoomList calls as Observables. It then maps the
 * matching RoomInfo, together with the given LiveRoomInfoBean, into a LiveRoomWrapper. Each step
 * starts only after the previous one emits, so a failed login skips the list lookup.
 */
package com.drarevel.android.presentation.detail;

import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomWrapper;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;
import com.drarevel.android.presentation.liveroom.IMLVBLiveRoomListener;
import com.drarevel.android.presentation.liveroom.MLVBLiveRoom;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.LoginInfo;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.RoomInfo;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class MYLivingViewModel extends DefaultViewModel<String, LoginInfo> {


    public MYLivingViewModel(BaseUseCase<String, LoginInfo> baseUseCase) {
        super(baseUseCase);
    }

    /**
     * SDK errors are replaced with fixed messages, so subscribers never see errCode or errInfo
     * from the callbacks.
     */
    public Observable<LiveRoomWrapper> callEnteringRoom(final MLVBLiveRoom liveRoom, final String roomId, final LiveRoomInfoBean liveRoomInfoBean) {
        return getDataEvents().flatMap(new Func1<LoginInfo, Observable<String>>() {
            @Override
            public Observable<String> call(final LoginInfo loginInfo) {
                return Observable.<String>create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(final Subscriber<? super String> subscriber) {
                        liveRoom.login(loginInfo, new IMLVBLiveRoomListener.LoginCallback() {
                            @Override
                            public void onError(int errCode, String errInfo) {
                                subscriber.onError(new Throwable("直播间登录失败"));

                            }

                            @Override
                            public void onSuccess() {
                                // Emitting the user id and completing is what triggers the room
                                // list request. The id itself is not used further down.
                                subscriber.onNext(loginInfo.userID);
                                subscriber.onCompleted();
                            }
                        });

                    }
                });
            }
        }).flatMap(new Func1<String, Observable<RoomInfo>>() {
            @Override
            public Observable<RoomInfo> call(String s) {
                return Observable.create(new Observable.OnSubscribe<RoomInfo>() {
                    @Override
                    public void call(final Subscriber<? super RoomInfo> subscriber) {
                        // The room is searched only within the list returned for the arguments 0
                        // and 10. A room not in that list ends in the same error as a failed
                        // request.
                        liveRoom.getRoomList(0, 10, new IMLVBLiveRoomListener.GetRoomListCallback() {
                            @Override
                            public void onError(int errCode, String errInfo) {
                                subscriber.onError(new Throwable("直播间列表获取失败"));
                            }

                            @Override
                            public void onSuccess(ArrayList<RoomInfo> arrayList) {
                                // An empty list is treated like a failed request and gets the same
                                // message.
                                if (arrayList.isEmpty()) {
                                    subscriber.onError(new Throwable("直播间列表获取失败"));

                                    return;
                                }

                                int i = 0;
                                for (i = 0; i < arrayList.size(); i++) {
                                    // Matching ignores case, and the first match is emitted before
                                    // the loop stops. For example, roomId "abc" matches a RoomInfo
                                    // whose roomID is "ABC".
                                    if (roomId.equalsIgnoreCase(arrayList.get(i).roomID)) {

                                        subscriber.onNext(arrayList.get(i));
                                        subscriber.onCompleted();
                                        return;
                                    }
                                }

                                // Reached only when no entry matched roomId.
                                subscriber.onError(new Throwable("直播间列表获取失败"));
                            }
                        });
                    }
                });
            }
        }).map(new Func1<RoomInfo, LiveRoomWrapper>() {
            @Override
            public LiveRoomWrapper call(RoomInfo roomInfo) {
                // The caller's bean is attached unchanged, and nothing checks that it describes
                // the same room as roomId.
                return new LiveRoomWrapper(liveRoomInfoBean,roomInfo);
            }
        });


    }

}
