/*
 * Exposes the passport UserCenter's login event stream as an Observable of ILoginEvent.Type
 * values. Null events are dropped first. Each listed UserCenter event type maps to the type with
 * the same name. A type with no match maps to null and is filtered out, so subscribers never
 * receive null. init must run first, because it fetches the UserCenter that getLoginEventObservale
 * reads.
 */
package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.content.Context;

import com.drarevel.android.presentation.base.compat.ILoginEvent;
import com.meituan.passport.UserCenter;

import rx.Observable;
import rx.functions.Func1;

public class LoginEventImpl implements ILoginEvent {

    private UserCenter userCenter;
    @Override
    public Observable<Type> getLoginEventObservale() {
        return userCenter.loginEventObservable().filter(new Func1<UserCenter.LoginEvent, Boolean>() {
            @Override
            public Boolean call(UserCenter.LoginEvent event) {
                return event != null;
            }
        }).map(new Func1<UserCenter.LoginEvent, ILoginEvent.Type>() {
            @Override
            public ILoginEvent.Type call(UserCenter.LoginEvent event) {
                // The value starts as null, so an event type not listed in the switch is removed
                // by the final filter.
                Type type = null;
                switch (event.type) {
                    case login:
                        type = Type.login;
                        break;
                    case logout:
                        type = Type.logout;
                        break;
                    case cancel:
                        type = Type.cancel;
                        break;
                    case update:
                        type = Type.update;
                        break;
                }
                return type;
            }
        }).filter(new Func1<Type, Boolean>() {
            @Override
            public Boolean call(Type type) {
                return type != null;
            }
        });
    }

    @Override
    public void init(Context context) {
        userCenter = UserCenter.getInstance(context);
    }
}
