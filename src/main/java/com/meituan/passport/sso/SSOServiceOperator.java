/*
 * Collects single-sign-on accounts held by other installed apps and publishes them through an Rx
 * subject. retrieveSSOUsers resolves every service for a fixed implicit action on an IO thread,
 * binds each one and records its index in mBound. Each connection reads an SSOInfo over the
 * binder, unbinds, then checks the token with the account API. Checked entries with a mobile and
 * an unseen id join ssoInfoList, and when mBound empties the whole list is emitted. A 2-second
 * timer per index drops silent services, and onStop sets mStop and clears the shared state.
 */
package com.meituan.passport.sso;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.meituan.passport.api.AccountApi;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class SSOServiceOperator {

    private static final String TAG = SSOServiceOperator.class.getSimpleName();
    private boolean mStop;
    private Vector<SSOInfo> ssoInfoList = new Vector<>();
    private HashSet<Integer> mBound = new HashSet<>();
    private Context context;
    private AccountApi accountApi;
    PublishSubject<List<SSOInfo>> ssoInfoOb;

    public SSOServiceOperator(Context context) {
        this.context = context.getApplicationContext();
        accountApi = NetUtils.getAccountApi();
        mStop = false;
    }

    /**
     * Binding runs asynchronously on the IO scheduler, and the subject is assigned before this
     * returns. Each call replaces ssoInfoOb, and as a PublishSubject it delivers only items
     * emitted after a subscriber attaches.
     */
    public Observable<List<SSOInfo>> retrieveSSOUsers() {
        bindRemoteSSOService();
        ssoInfoOb = PublishSubject.create();
        return ssoInfoOb;
    }

    private void bindRemoteSSOService() {
        final Intent intent = new Intent("com.meituan.android.intent.action.remotessoservice");
        Observable.create((Observable.OnSubscribe<List<Intent>>) subscriber -> subscriber.onNext(createExplicitFromImplicitIntent(context, intent)))
                .subscribeOn(Schedulers.io())
                .filter(intents -> !Utils.isEmptyCollection(intents))
                .subscribe(ObservableUtils.safeSubscriber(intents -> {
                            // The loop index is the key shared by mBound, the timeout timer and
                            // the connection callbacks for one service.
                            for (int i = 0; i < intents.size(); i++) {
                                Intent intent1 = intents.get(i);
                                // The timer starts here even if binding then fails; in that case i
                                // is never in mBound, so the timer does nothing.
                                ServiceConnection serviceConnection = getServiceConnection(i);
                                boolean bound = false;
                                try {
                                    // A SecurityException leaves bound false, so the service is
                                    // not tracked.
                                    bound = context.bindService(intent1, serviceConnection, Context.BIND_AUTO_CREATE);
                                } catch (SecurityException e) {
                                }
                                if (intent1 != null && bound) {
                                    mBound.add(i);
                                }
                            }
                        }
                ));
    }

    private ServiceConnection getServiceConnection(int i) {
        // Give up on this service after a timeout and publish whatever has been collected so far
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribe(ObservableUtils.safeSubscriber(aLong -> {
                    // The timer acts only while the index is still pending. For example, three
                    // services are bound, two are validated and removed, and the third stays
                    // silent. After 2 s its index is removed, mBound is empty, and the non-empty
                    // list is emitted.
                    if (mBound.contains(i)) {
                        mBound.remove(i);
                        if (mBound.size() == 0 && !Utils.isEmptyCollection(ssoInfoList) && !mStop) {
                            ssoInfoOb.onNext(ssoInfoList);
                        }
                    }
                }));

        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection arriving after the timer removed its index, or after onStop, is
                // unbound without being read.
                if (!mStop && mBound.contains(i)) {
                    IRemoteSSOService remoteSSOService = IRemoteSSOService.Stub.asInterface(service);
                    SSOInfo ssoInfo = null;
                    try {
                        ssoInfo = remoteSSOService.getSSOInfo();
                        if (ssoInfo != null) {
                            ssoInfo.packagename = name.getPackageName();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block unbinds and validates even after a RemoteException.
                        // With a null SSOInfo, validateToken does nothing and i stays in mBound
                        // until its timer fires.
                        context.unbindService(this);
                        validateToken(ssoInfo, i);
                    }
                } else {
                    context.unbindService(this);
                    mBound.remove(i);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mBound.remove(i);
            }
        };
    }

    private void validateToken(SSOInfo ssoInfo, int i) {
        // An empty token or an already-collected id also leaves i pending until its timer removes
        // it.
        if (ssoInfo != null && !ssoInfo.isEmptyToken() && !existSameUserId(ssoInfo)) {
            Observable.just(ssoInfo.token)
                    .flatMap(token -> ObservableUtils.additionalParams((timestamp, sign) -> accountApi.shareLoginV2(token, timestamp, sign)))
                    .filter(item -> item != null && item.available)
                    .filter(item -> {
                        ssoInfo.nickname = item.nickname;
                        ssoInfo.username = item.username;
                        ssoInfo.mobile = item.mobile;
                        mBound.remove(i);
                        return addSSOInfo(ssoInfo);
                    })
                    .filter(item -> mBound.size() == 0)
                    .subscribe(ObservableUtils.safeSubscriber(item -> ssoInfoOb.onNext(ssoInfoList)));
        }
    }

    /**
     * This is synchronized because connection, timer and network callbacks run on different
     * threads. Entries without a mobile are dropped.
     */
    private synchronized boolean addSSOInfo(SSOInfo info) {
        if (!TextUtils.isEmpty(info.mobile) && !existSameUserId(info)) {
            ssoInfoList.add(info);
        }
        return ssoInfoList.size() > 0;
    }

    /**
     * Duplicates are detected by id alone; an empty list means no duplicate.
     */
    private synchronized boolean existSameUserId(SSOInfo info) {
        if (Utils.isEmptyCollection(ssoInfoList)) {
            return false;
        }
        for (SSOInfo item : ssoInfoList) {
            if (item.id == info.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Later timers and connections see mStop and emit or read nothing.
     */
    public void onStop() {
        mStop = true;
        mBound.clear();
        ssoInfoList.clear();
    }

    /**
     * Builds one explicit intent per resolved service, skipping services in the calling app's own
     * package. It returns an empty list when nothing resolves.
     */
    public static List<Intent> createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

        if (resolveInfo == null || resolveInfo.size() == 0) {
            return Collections.emptyList();
        }
        List<Intent> result = new ArrayList<>();
        for (ResolveInfo info : resolveInfo) {
            String packageName = info.serviceInfo.packageName;
            //不访问本apk里的服务
            if (context.getPackageName().equals(packageName)) {
                continue;
            }
            String className = info.serviceInfo.name;
            ComponentName component = new ComponentName(packageName, className);
            // The copy keeps the action and extras of the implicit intent; only the component is
            // added.
            Intent explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
            result.add(explicitIntent);
        }
        return result;
    }
}
