package cn.brimelor.mobile.pipiplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * 页面跳转; 参数以 params1, params2... 传给目标页面
 */
public class JumpUtil {

    private static final JumpUtil instance = new JumpUtil();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Context context;

    public static JumpUtil getInstance(Context context) {
        JumpUtil.context = context;
        return instance;
    }

    public static void jumptoOtherActivity(Class<?> cls, String... params) {
        context.startActivity(createIntent(cls, params));
    }

    /**
     * 延时跳转, finish 为 true 时跳转后关闭当前页面
     */
    public static void jumptoOtherActivity(final Class<?> cls, long delay, final boolean finish) {
        final Context from = context;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                from.startActivity(createIntent(from, cls));
                if (finish && from instanceof Activity) {
                    ((Activity) from).finish();
                }
            }
        }, delay);
    }

    /**
     * 操作成功后稍后关闭页面
     */
    public static void jump(final Activity activity) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 500);
    }

    private static Intent createIntent(Class<?> cls, String... params) {
        return createIntent(context, cls, params);
    }

    private static Intent createIntent(Context from, Class<?> cls, String... params) {
        Intent intent = new Intent(from, cls);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        for (int i = 0; i < params.length; i++) {
            intent.putExtra("params" + (i + 1), params[i]);
        }
        return intent;
    }
}
