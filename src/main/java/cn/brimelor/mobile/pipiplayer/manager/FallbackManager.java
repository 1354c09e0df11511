/*
 * Installs a default uncaught-exception handler that counts crashes in the dataStore preferences.
 * Once the count reaches FALL_BACK_CRASH_COUNT in a published build, it deletes the files under
 * the app's data directory instead. init chains the counting handler in front of any handler
 * already installed, so the earlier handler still runs after the count is taken.
 */
package cn.brimelor.mobile.pipiplayer.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brimelor.mobile.pipiplayer.provider.DrareVelSharedPreferencesProvider;
import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.meituan.android.time.utils.SharedPreferencesUtils;

import java.io.File;
import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 兜底策略
 */

public class FallbackManager {

    private static final String SP_KEY_CRASH_COUNT = "fallbackmanager_crash_count";

    private static final int FALL_BACK_CRASH_COUNT = 3;

    private Context mContext;

    public FallbackManager(Context context) {
        mContext = context;
    }

    /**
     * 任何异常都需要处理兜底策略
     */
    public void init() {
        UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler != null) {
            // The wrapper runs FallbackHandler first and the previous handler second, so the count
            // is written before control passes to the handler that was already installed.
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandlerWrapper(defaultHandler, new FallbackHandler()));
        } else {
            Thread.setDefaultUncaughtExceptionHandler(new FallbackHandler());
        }
    }

    class FallbackHandler implements UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            SharedPreferences pref = DrareVelSharedPreferencesProvider.getSharedPreferences("dataStore");
            // The stored count plus one. Stored 0 gives 1, which is saved. Stored 2 gives 3, which
            // reaches the limit and triggers the wipe unless MovieUtils reports an unpublished
            // version. On the wipe path the new count is not written.
            int crashCount = pref.getInt(SP_KEY_CRASH_COUNT, 0) + 1;
            if (crashCount >= FALL_BACK_CRASH_COUNT && !MovieUtils.isUnPublishedVersion()) {
                File dataDir = new File(mContext.getApplicationInfo().dataDir);
                delete(dataDir);
            } else {
                SharedPreferencesUtils.apply(pref.edit().putInt(SP_KEY_CRASH_COUNT, crashCount));
            }
        }

        /**
         * Recurses through directories and deletes only regular files, so the directory tree
         * itself remains; a null listing from listFiles is skipped.
         */
        private void delete(File file) {
            if (file.isFile()) {
                file.delete();
                return;
            }

            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                if (childFiles == null) {
                    return;
                }
                for (File childFile : childFiles) {
                    delete(childFile);
                }
            }
        }
    }

    static class UncaughtExceptionHandlerWrapper implements UncaughtExceptionHandler {
        private UncaughtExceptionHandler mOld, mNew;

        protected UncaughtExceptionHandlerWrapper(UncaughtExceptionHandler oldHandler, UncaughtExceptionHandler newHandler) {
            this.mOld = oldHandler;
            this.mNew = newHandler;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            mNew.uncaughtException(t, e);

            mOld.uncaughtException(t, e);
        }
    }
}
