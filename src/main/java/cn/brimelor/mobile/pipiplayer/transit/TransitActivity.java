/*
 * Runs a one-off TransitSession inside a short-lived activity so the session can receive activity
 * results, permission results or results sent through a Dispatcher. createTransitIntent stores the
 * session in a static map under a nanoTime key and puts that key in the intent; onCreate removes
 * the session by the key and calls action, finishing if the session is missing or action returns
 * false. A later callback reaches the session only if accept() includes that callback's bit, and a
 * false return from onResult finishes the activity. Touches the activity handles itself finish it
 * unless setOnTouchFinish(false) was called.
 */
package cn.brimelor.mobile.pipiplayer.transit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TransitActivity extends FragmentActivity {

    /**
     * Bit flags combined in TransitSession.accept(); for example accept() returning 3 lets
     * activity and permission results through but not dispatcher results.
     */
    public static final int METHOD_ACTIVITY_RESULT = 1;
    public static final int METHOD_PERMISSION_RESULT = 2;
    public static final int METHOD_DISPATCHER_RESULT = 4;
    private static final String CALL_BACK_KEY = "call_back_key";


    /**
     * Static so a session outlives the gap between createTransitIntent and onCreate.
     */
    private static Map<String, TransitSession> callBacks = new HashMap<>();

    private TransitSession actionAndResult;

    private boolean onTouchFinish = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchFinish) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnTouchFinish(boolean isOutsideTouchFinish) {
        this.onTouchFinish = isOutsideTouchFinish;
    }

    public Dispatcher getDispatcher() {
        return new Dispatcher(this);
    }

    /**
     * True only when every bit of methods is set in accept(): with accept() 5 and methods 4, 5 & 4
     * gives 4, which matches.
     */
    private boolean acceptMethod(int methods) {
        return actionAndResult != null
                && (actionAndResult.accept() & methods) == methods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MovieUtils.setStatusBarTranslucent(getWindow());
        Intent intent = getIntent();
        String callBackKey = intent.getStringExtra(CALL_BACK_KEY);
        if (!TextUtils.isEmpty(callBackKey)) {
            // remove makes each key single-use, so a recreated activity reading the same intent
            // finds no session and finishes.
            actionAndResult = callBacks.remove(callBackKey);
        }
        if (actionAndResult == null || !actionAndResult.action(this)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (acceptMethod(TransitActivity.METHOD_ACTIVITY_RESULT) && !actionAndResult.onResult(this, requestCode, resultCode, data)) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results have no result code or data, so the session gets -1 and null in their
        // place.
        if (acceptMethod(TransitActivity.METHOD_PERMISSION_RESULT) && !actionAndResult.onResult(this, requestCode, -1, null)) {
            finish();
        }
    }

    public static void startTransitSession(Context ctx, TransitSession traInfo) {
        Intent intent = createTransitIntent(ctx, traInfo);
        if (intent == null) {
            return;
        }
        // If no activity handles the action, startActivity throws and the error is only logged.
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            Log.v("TransitActivity", "Activity未注册");
        }
    }

    public static Intent createTransitIntent(Context ctx, TransitSession traInfo) {
        if (ctx == null || traInfo == null) {
            Log.v("TransitActivity", "Context & TransitSession 不能为空");
            return null;
        }
        String pkgName = ctx.getPackageName();
        // Implicit action built from the package name and limited to this package, so only a
        // component of this app declaring that action can receive it.
        Intent intent = new Intent(pkgName + ".action.movie.transit");
        intent.setPackage(pkgName);
        // put replaces any session already stored under an equal key.
        String callBackKey = String.valueOf(System.nanoTime());
        callBacks.put(callBackKey, traInfo);
        intent.putExtra(CALL_BACK_KEY, callBackKey);
        return intent;
    }

    /**
     * Lets a session push a result later; the weak reference means a kept Dispatcher does not hold
     * the activity, and onResult does nothing once it is gone.
     */
    public static class Dispatcher {
        WeakReference<TransitActivity> weakReference;

        public Dispatcher(TransitActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        public void onResult(int requestCode, int resultCode, Intent data) {
            TransitActivity activity = weakReference.get();
            if (activity != null && activity.acceptMethod(TransitActivity.METHOD_DISPATCHER_RESULT) && !activity.actionAndResult.onResult(activity, requestCode, resultCode, data)) {
                activity.finish();
            }
        }
    }

}
