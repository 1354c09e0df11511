/*
 * Turns a lock or invalid-token error code into an unlock dialog and reports the outcome. Each
 * request becomes a UserLockEvent pushed into one shared PublishSubject. concatMap shows one
 * UserLockDialogFragment per event, in order, and share plus take(1) hand the first outcome to
 * every caller waiting at that moment. The callback overload then applies that outcome to
 * UserCenter: it stores a new token, waits for a fresh login event, or logs out on error.
 */
package com.meituan.passport;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.dialogs.UserLockDialogFragment;
import com.meituan.passport.pojo.User;

import java.lang.ref.WeakReference;

import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.exceptions.OnErrorThrowable;
import rx.subjects.PublishSubject;

/**
 * 用户跳转解锁页面
 */
public class UserLockHandler {
    /**
     * Error codes passed to userUnlock; each is forwarded to the dialog arguments, and only
     * INVALID_TOKEN changes how the result is handled.
     */
    public static final int USER_LOCKED_UNION = 402;
    public static final int USER_LOCKED_MOBILE = 403;
    public static final int USER_LOCKED_EMAIL = 404;
    public static final int USER_BANNED_MOBILE = 405;
    public static final int INVALID_TOKEN = 401;

    /**
     * Emitted through onNext when the dialog finishes without a token, so callers can tell this
     * case apart from a real token.
     */
    private static final String INVALID_TOKEN_MARK = "invalid_token_mark";

    private static UserLockHandler sInstance;

    /**
     * Lazily creates the one instance under the class lock; callers must share it because the
     * subject below is what serializes and merges requests.
     */
    public static synchronized UserLockHandler getInstance() {
        if (sInstance == null) {
            sInstance = new UserLockHandler();
        }
        return sInstance;
    }

    private UserLockHandler() {
    }

    /**
     * A PublishSubject replays nothing, so an event is processed only if the shared chain is
     * already subscribed when it is pushed.
     */
    private final PublishSubject<UserLockEvent> userLockEventSubject
            = PublishSubject.create();

    /**
     * concatMap waits for each dialog to finish before opening the next. The inner create ties the
     * dialog subscription to the downstream subscriber, so unsubscribing releases it. A collected
     * activity gives an empty inner stream with no item, so waiters keep waiting for a later
     * event.
     */
    private final Observable<String> userUnlockObservable
            = userLockEventSubject.concatMap(
            event -> Observable.<Notification<String>>create(subscriber ->
                    subscriber.add(createSingleUnlockObservable(event).subscribe(
                            subscriber::onNext,
                            subscriber::onError,
                            subscriber::onCompleted))))
            //取第一次unlock的结果，当成次unlock。实际unlock时，可以有多个，但是只取第一次，并且将多个unlockObserver同时Complete
            .share().take(1)
            .map(notification -> {
                        // A token passes through, silent completion becomes INVALID_TOKEN_MARK,
                        // and an error notification is rethrown so each subscriber receives
                        // onError.
                        if (notification.isOnNext()) {
                            return notification.getValue();
                        } else if (notification.isOnCompleted()) {
                            return INVALID_TOKEN_MARK;
                        } else {
                            //onError
                            throw OnErrorThrowable.from(notification.getThrowable());
                        }
                    }
            );


    public Observable<String> userUnlock(int code, String message, String username, Activity activity) {
        UserLockEvent event = new UserLockEvent(code, message, username, activity);
        return Observable.create(subscriber -> {
            // Subscribing before pushing the event matters: reversed, the subject could drop the
            // event while nobody listens, and this caller would wait for some later request. If a
            // dialog is already open, this caller receives that dialog's result.
            subscriber.add(userUnlockObservable.subscribe(subscriber::onNext,
                    subscriber::onError, subscriber::onCompleted));
            userLockEventSubject.onNext(event);
        });
    }

    /**
     * 用户解锁操作
     *
     * @param activity Activity，必须是Activity
     * @param code     错误码
     * @param message  展示的错误信息
     */
    public void userUnlock(Activity activity, int code, String message) {
        userUnlock(activity, code, message, null);
    }

    /**
     * 用户解锁操作
     *
     * @param activity Activity，当前Activity或者所在的Activity
     * @param code     错误码
     * @param message  展示的错误信息
     * @param callback 回调
     */
    public void userUnlock(Activity activity, int code, String message, final Callback callback) {
        // The dialog gets a username only when someone is logged in, otherwise null.
        final UserCenter center = UserCenter.getInstance(activity);
        userUnlock(code, message, center.isLogin() ? center.getUser().username : null, activity)
                .subscribe(token -> {
                            // For lock codes the new token replaces the stored one. Nothing is
                            // reported when no user is logged in. Without a token, failure is
                            // reported and the stored token is kept.
                            if (code != INVALID_TOKEN && center.isLogin()
                                    && TextUtils.equals(token, INVALID_TOKEN_MARK)) {
                                if (callback != null) {
                                    callback.callback(false, null);
                                }
                            } else if (code != INVALID_TOKEN && center.isLogin()) {
                                User user = center.getUser();
                                user.token = token;
                                center.loginSuccess(user);
                                if (callback != null) {
                                    callback.callback(true, null);
                                }
                            }
                            // Here the next login event decides the result: login reports success,
                            // cancel reports failure, and other types report nothing. Every path
                            // unsubscribes after its first signal.
                            if (code == INVALID_TOKEN && TextUtils.equals(token, INVALID_TOKEN_MARK)) {
                                UserCenter.getInstance(activity).loginEventObservable()
                                        .subscribe(new Subscriber<UserCenter.LoginEvent>() {
                                            @Override
                                            public void onCompleted() {
                                                if (callback != null) {
                                                    callback.callback(false, null);
                                                }
                                                unsubscribe();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (callback != null) {
                                                    callback.callback(false, e);
                                                }
                                                unsubscribe();
                                            }

                                            @Override
                                            public void onNext(UserCenter.LoginEvent event) {
                                                if (callback != null) {
                                                    switch (event.type) {
                                                        case login:
                                                            callback.callback(true, null);
                                                            break;
                                                        case cancel:
                                                            callback.callback(false, null);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                                unsubscribe();
                                            }
                                        });
                            }
                        }, e -> {
                            // Any error, including a non-FragmentActivity host, logs the current
                            // user out before the failure and its cause are reported.
                            if (center.isLogin()) {
                                center.logout();
                            }
                            if (callback != null) {
                                callback.callback(false, e);
                            }
                        },
                        () -> {
                        });
    }


    /**
     * The throwable is non-null only on the error paths; every other report passes null.
     */
    public interface Callback {
        void callback(boolean unlockSuccess, Throwable throwable);
    }

    /**
     * Materializing turns the dialog's token, completion or error into plain items. An error
     * therefore ends only each subscriber's mapped chain, not the shared concatMap, so later
     * events can still open dialogs.
     */
    private Observable<Notification<String>> createSingleUnlockObservable(UserLockEvent event) {
        Activity activity = event.activity.get();
        if (activity == null) {
            return Observable.empty();
        }
        if (activity instanceof FragmentActivity) {
            // The dialog is added under the tag userlock with commitAllowingStateLoss, so adding
            // it after the activity has saved its state does not throw.
            UserLockDialogFragment fragment = new UserLockDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("username", event.username);
            bundle.putInt("code", event.code);
            bundle.putString("message", event.message);
            fragment.setArguments(bundle);

            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, "userlock").commitAllowingStateLoss();

            return fragment.unlockTokenObservable().materialize()
                    .filter(notification -> notification.isOnNext() || notification.isOnError() || notification.isOnCompleted());
        } else {
            // Without a support fragment manager no dialog can be shown; the error notification
            // reaches subscribers as onError, and the callback overload then logs out.
            return Observable.just(Notification.<String>createOnError(
                    new IllegalArgumentException("Activity not an instance of FragmentActivity")));
        }
    }

    /**
     * Immutable request data; the weak reference keeps a queued event from holding a finished
     * activity.
     */
    static class UserLockEvent {
        final int code;
        final String message;
        final String username;
        final WeakReference<Activity> activity;

        UserLockEvent(int code, String message, String username, Activity activity) {
            this.code = code;
            this.message = message;
            this.username = username;
            this.activity = new WeakReference<>(activity);
        }
    }
}
