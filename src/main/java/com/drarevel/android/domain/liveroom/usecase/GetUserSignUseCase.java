/*
 * Turns a user-sign response into a LoginInfo for the live room. The request's mExtP string goes
 * to LiveRoomDataRepository.getUserSign, and each emitted LiveUserSign is mapped into a LoginInfo.
 * The id and signature come from the response and the app id from LiveConstants. The display name
 * and avatar come from the ILoginSession looked up once in the constructor.
 */
package com.drarevel.android.domain.liveroom.usecase;

import android.content.Context;
import android.text.TextUtils;

import com.drarevel.android.data.liveroom.LiveRoomDataRepository;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.domain.liveroom.repository.model.LiveUserSign;
import com.drarevel.android.presentation.liveroom.roomutil.commondef.LoginInfo;
import com.drarevel.android.presentation.stream.utils.LiveConstants;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import rx.Observable;
import rx.functions.Func1;

public class GetUserSignUseCase extends BaseUseCase<String, LoginInfo> {
    private final LiveRoomDataRepository repository;
    private ILoginSession loginSession;

    public GetUserSignUseCase(Context context, SchedulerProvider schedulerProvider, LiveRoomDataRepository repository) {
        super(schedulerProvider);
        this.repository = repository;
        // This session may be null; both the avatar lookup and getName check for that before using
        // it.
        loginSession = MovieServiceLoader.getService(context,ILoginSession.class);
    }

    @Override
    protected Observable<? extends LoginInfo> buildUseCaseObservable(Params<String> params) {
        return repository.getUserSign(params.mExtP).map(new Func1<LiveUserSign, LoginInfo>() {
            @Override
            public LoginInfo call(LiveUserSign liveUserSign) {
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.sdkAppID = LiveConstants.SDKAPPID;
                loginInfo.userID = liveUserSign.userId;
                loginInfo.userSig = liveUserSign.userSig;
                loginInfo.userName =getName(liveUserSign.userId);
                // The avatar is read whenever a session exists, even if no one is logged in, and
                // is null only when there is no session.
                loginInfo.userAvatar = loginSession == null ? null : loginSession.getAvatarUrl();
                return loginInfo;
            }
        });
    }

     private String getName(String userId){

        // A guest, meaning there is no session or no one is logged in, gets the fixed prefix plus
        // the id, so "42" gives "游客42"; otherwise the nickname is used, or the user name when the
        // nickname is null or empty.
        if(loginSession == null || !loginSession.isLogin()) {
            return "游客" + userId;
        } else {
            return TextUtils.isEmpty(loginSession.getNickName()) ? loginSession.getUserName() : loginSession.getNickName();
        }

     }

}
