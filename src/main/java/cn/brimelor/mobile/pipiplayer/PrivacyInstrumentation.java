/*
 * Holds back startup until the privacy consent state is stored. In the main process,
 * callApplicationOnCreate skips the Application's onCreate while that state is missing and sets
 * hackFlag. While the flag is set, both newActivity overloads create the permission activity in
 * place of the requested one and let only the privacy web page through. callActivityOnCreate then
 * gives the permission activity an intent that carries the original, serialized by
 * convertIntentToString, under INTENT_EXTRA_PENDING_INTENT. recordState, called from the
 * application's onCreate, stores the state and lowers the flag.
 */
package cn.brimelor.mobile.pipiplayer;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Base64;

import com.sankuai.common.utils.ProcessUtils;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;

public class PrivacyInstrumentation extends MTInstrumentation {
  /**
   * The stored WXTS_FLAG must equal this exactly; any other stored value, or none, turns the gate
   * back on at the next start.
   */
  private static final String MODIFY_FLAG = "m_9.3.0";
  private static final String PERMISSION_ACTIVITY = "cn.brimelor.mobile.pipiplayer.privacy.PrivacyActivity";
  private static final String PRIVACY_WEB_ACTIVITY = "cn.brimelor.mobile.pipiplayer.privacy.PrivacyWebActivity";
  private static final String PRIVACY_WEB_ACTIVITY_PATH = "/privacyweb";
  public static final String INTENT_EXTRA_PENDING_INTENT = "extra_pending_intent";
  private static final String STATE = "state";
  private static final String WXTS_FLAG = "wxts_flag";
  /**
   * Set when startup is held back. Each newActivity and callActivityOnCreate call checks it, and
   * any failure during a redirect clears it.
   */
  private boolean hackFlag = false;
  private Application context;

  PrivacyInstrumentation(Application context) {
    this.context = context;
  }

  /**
   * Returns true only in the main process, when the stored flag differs from MODIFY_FLAG or STATE
   * is not true; other processes are never gated.
   */
  private boolean showPermissionDialog(Application application) {
    if (ProcessUtils.isMainProcess(application)) {
      SharedPreferences sp = getSharedPreference(application);
      String wxtsFlag = sp.getString(WXTS_FLAG, "");
      boolean state = sp.getBoolean(STATE, false);
      if (!TextUtils.equals(wxtsFlag, MODIFY_FLAG) || !state) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /**
   * This and the other execStartActivity overloads pass the launch to the superclass and return
   * its result unchanged; checkInstrumentation does nothing.
   */
  @Override public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
      Intent intent, int requestCode, Bundle options) {
    ActivityResult activityResult =
        super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    checkInstrumentation();
    return activityResult;
  }

  @Override public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
      Fragment target, Intent intent, int requestCode) {
    ActivityResult activityResult = super.execStartActivity(who, contextThread, token, target, intent, requestCode);
    checkInstrumentation();
    return activityResult;
  }

  @Override public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
      Intent intent, int requestCode) {
    ActivityResult activityResult = super.execStartActivity(who, contextThread, token, target, intent, requestCode);
    checkInstrumentation();
    return activityResult;
  }

  @Override public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
      Intent intent, int requestCode, Bundle options) {
    ActivityResult activityResult =
        super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    checkInstrumentation();

    return activityResult;
  }

  @Override public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
      Fragment target, Intent intent, int requestCode, Bundle options) {
    ActivityResult activityResult =
        super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    checkInstrumentation();
    return activityResult;
  }

  @Override public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
      Intent intent, int requestCode, Bundle options, UserHandle user) {
    ActivityResult activityResult =
        super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    checkInstrumentation();
    return activityResult;
  }

  @Override public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
      Intent intent, int requestCode, Bundle options, UserHandle user) {
    ActivityResult activityResult =
        super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
    checkInstrumentation();
    return activityResult;
  }

  private void checkInstrumentation() {
  }

  /**
   * When gated, neither the next instrumentation nor the Application's onCreate is called here.
   * The app's initializers then do not run until onCreate is invoked some other way, such as the
   * debuggable UI-test path below.
   */
  @Override public void callApplicationOnCreate(Application app) {
    if (showPermissionDialog(app)) {
      hackFlag = true;
    } else {
      checkInstrumentation();
      getNext().callApplicationOnCreate(app);
    }
  }

  @Override public Activity newActivity(ClassLoader cl, String className, Intent intent)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException {
    if (hackFlag) {
      try {
        // isUITest=YES, in any case, bypasses the gate in a debuggable build. It runs the deferred
        // Application.onCreate and then launches the requested activity. A null intent throws here,
        // which drops the gate.
        if ("YES".equalsIgnoreCase(intent.getStringExtra("isUITest")) && isDebuggable()) {
          hackFlag = false;
          context.onCreate();
        } else {
          // Matched by class name: the privacy web page opens as requested, and anything else is
          // built as the permission activity while keeping the original intent.
          if (PRIVACY_WEB_ACTIVITY.equals(className)) {
            return getNext().newActivity(cl, className, intent);
          }
          return getNext().newActivity(cl, PERMISSION_ACTIVITY, intent);
        }
      } catch (Throwable e) {
        // Any failure, including a missing class, ends gating, so the requested activity is
        // created normally below.
        hackFlag = false;
      }
    }
    checkInstrumentation();
    return getNext().newActivity(cl, className, intent);
  }

  @Override public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application,
      Intent intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance)
      throws IllegalAccessException, InstantiationException {
    if (hackFlag) {
      try {
        if ("YES".equalsIgnoreCase(intent.getStringExtra("isUITest")) && isDebuggable()) {
          hackFlag = false;
          this.context.onCreate();
        } else {
          // This overload has no class name to compare, so the privacy web page is recognised by
          // its data path. Here context is the parameter; the field is reached as this.context.
          if (intent.getData() != null && PRIVACY_WEB_ACTIVITY_PATH.equals(intent.getData().getPath())) {
            return getNext().newActivity(clazz, context, token, application, intent, info, title, parent, id,
                lastNonConfigurationInstance);
          } else {
            clazz = Class.forName(PERMISSION_ACTIVITY);
            // Unlike the other overload, the requested intent is replaced with an explicit one for
            // the permission activity in this package.
            intent = new Intent(context, clazz);
            intent.setPackage(context.getPackageName());
            return getNext().newActivity(clazz, context, token, application, intent, info, title, parent, id,
                lastNonConfigurationInstance);
          }
        }
      } catch (Throwable e) {
        hackFlag = false;
      }
    }
    checkInstrumentation();
    return getNext().newActivity(clazz, context, token, application, intent, info, title, parent, id,
        lastNonConfigurationInstance);
  }

  @Override public void callActivityOnCreate(Activity activity, Bundle icicle) {
    if (hackFlag) {
      // Only the permission activity is touched: its saved state is dropped so it starts fresh,
      // and its intent is replaced by one carrying the intent it was created with.
      if (activity != null && activity.getClass().getName().equals(PERMISSION_ACTIVITY)) {
        icicle = null;
        String pendingIntent = convertIntentToString(activity.getIntent());
        // An empty string means serialization failed twice, and a null one means the activity had
        // no intent; in both cases the activity keeps its intent.
        if (!TextUtils.isEmpty(pendingIntent)) {
          try {
            Class<?> realClass = Class.forName(PERMISSION_ACTIVITY);
            Intent realIntent = new Intent(context, realClass);
            realIntent.setPackage(context.getPackageName());
            realIntent.putExtra(INTENT_EXTRA_PENDING_INTENT, pendingIntent);
            activity.setIntent(realIntent);
          } catch (Throwable e) {
          }
        }
      }
    }
    getNext().callActivityOnCreate(activity, icicle);
  }

  /**
   * Clears the gate for this process and stores both values that showPermissionDialog checks;
   * apply writes them asynchronously.
   */
  void recordState() {
    hackFlag = false;
    SharedPreferences sp = getSharedPreference(context);
    sp.edit().putBoolean(STATE, true).putString(WXTS_FLAG, MODIFY_FLAG).apply();
  }

  /**
   * Tests the debuggable bit in the app's flags, which debug builds set.
   */
  private boolean isDebuggable() {
    return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  private SharedPreferences getSharedPreference(Context context) {
    return context.getSharedPreferences("permission_instrumentation_state", Context.MODE_PRIVATE);
  }

  /**
   * Writes the intent into a Parcel with writeValue and Base64-encodes the marshalled bytes. If
   * that throws, for example on extras that cannot be parcelled, it retries with a copy stripped
   * of its extras; if that also fails, the result is the empty string. A null intent gives null,
   * and the finally block recycles the parcel in every case.
   */
  private String convertIntentToString(Intent intent) {
    if (intent == null) {
      return null;
    }
    StringBuilder builder = new StringBuilder();
    Parcel parcel = Parcel.obtain();
    try {
      parcel.writeValue(intent);
      builder.append(Base64.encodeToString(parcel.marshall(), Base64.DEFAULT));
    } catch (RuntimeException ex) {
      Intent emptyIntent = new Intent(intent);
      try {
        if (emptyIntent.getExtras() != null) {
          emptyIntent.replaceExtras((Bundle) null);
        }
        // Resetting the data size discards the bytes from the failed attempt before the copy is
        // written.
        parcel.setDataSize(0);
        parcel.writeValue(emptyIntent);
        builder.append(Base64.encodeToString(parcel.marshall(), Base64.DEFAULT));
      } catch (Exception ex2) {
      }
    } finally {
      parcel.recycle();
    }
    return builder.toString();
  }
}
