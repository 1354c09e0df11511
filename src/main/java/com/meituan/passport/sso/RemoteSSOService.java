/*
 * Bound service that hands the stored SSO account to other apps over Binder, but only to callers
 * whose package passes PackageSignatureChecker. onTransact filters every incoming call before the
 * generated stub dispatches it to getSSOInfo, which reads from SSOSharePrefrenceHelper. On API
 * 26+, onCreate promotes the service to the foreground with a blank notification on its own
 * channel.
 */
package com.meituan.passport.sso;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;

public class RemoteSSOService extends Service {

    public static final String SSO_SERVICE_ACTION = "com.meituan.android.intent.action.remotessoservice";
    private static final int FOREGROUND_SERVICE_NOTIFICATION_ID = -37201;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Foreground start is attempted only on API 26+. Any Throwable from it is printed and
            // the service keeps running as a plain started or bound service.
            if (Build.VERSION.SDK_INT >= 26) {
                startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, buildNotification());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification buildNotification() {
        // The channel id is the class name, so each creation refers to the same single channel.
        String channelId = this.getClass().getName();
        NotificationChannel channel = new NotificationChannel(channelId, "Passport_channel",
                NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (service != null) {
            service.createNotificationChannel(channel);
        }
        Notification.Builder builder = new Notification.Builder(this, channelId);
        return builder.setContentTitle("").setContentText("").build();
    }

    private IRemoteSSOService.Stub mBinder = new IRemoteSSOService.Stub() {
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            PackageManager pm = getPackageManager();
            // A uid can map to several packages under a shared user id; only the first one
            // returned is checked.
            String[] packageNames = pm.getPackagesForUid(getCallingUid());
            String callingPackageName = null;
            if (packageNames != null && packageNames.length > 0) {
                callingPackageName = packageNames[0];
            }
            if (callingPackageName == null) {
                return false;
            }
            // Returning false without calling super rejects the transaction, so getSSOInfo is
            // never reached by a caller that fails the signature check.
            return PackageSignatureChecker.checkSign(RemoteSSOService.this, callingPackageName) && super
                    .onTransact(code, data, reply, flags);
        }

        @Override
        public SSOInfo getSSOInfo() throws RemoteException {
            return SSOSharePrefrenceHelper.getFromPersistence(RemoteSSOService.this);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

}
