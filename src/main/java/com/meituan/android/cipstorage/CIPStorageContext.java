/*
 * Holds process-wide static state for the storage package: the application context, the current
 * user id and its change listener, the runtime, the reporter, and whether initialization
 * succeeded. setContext performs initialization and returns immediately once it has succeeded.
 * setUserId records a new id, runs setContext again, then notifies the listener.
 */
package com.meituan.android.cipstorage;

import android.content.Context;

class CIPStorageContext {

    static volatile Context context;

    static volatile String userId;
    private static volatile OnUserIdChangeListener onUserIdChangeListener;

    static volatile ICIPRuntime runtime;
    static volatile ICIPReporter reporter;

    static volatile boolean isSoSuccess;

    /**
     * Returns early when both ids are null or the id is unchanged. Example: with the stored id "a"
     * and uid null, the checks pass, the id becomes null, and the listener receives (null, "a").
     * If no context was ever stored, a null context argument makes setContext throw.
     */
    public static void setUserId(String uid, Context context) {
        if (userId == null && uid == null) {
            return;
        }

        if (userId != null && userId.equals(uid)) {
            return;
        }

        synchronized (CIPStorageContext.class) {
            String lastUserId = userId;
            userId = uid;
            setContext(context, null);

            if (onUserIdChangeListener != null) {
                onUserIdChangeListener.onUserIdChanged(userId, lastUserId);
            }
        }
    }

    public static void setOnUserIdChangeListener(OnUserIdChangeListener listener) {
        onUserIdChangeListener = listener;
    }

    /**
     * Takes effect only while no runtime is set. If setContext has already installed one,
     * including the default, the environment's runtime is ignored.
     */
    static synchronized void setCIPSEnvironment(CIPSEnvironment environment) {
        if (runtime == null) {
            runtime = environment.runtime;
        }
    }

    /**
     * The application context and the runtime are each stored only the first time. A null runtime
     * argument falls back to DefaultCIPRuntime.
     */
    static synchronized void setContext(final Context context, ICIPRuntime runtime) {
        if (isSoSuccess) {
            return;
        }
        if (context == null && CIPStorageContext.context == null) {
            throw new CIPRuntimeException((short) 1);
        }
        try {
            if (CIPStorageContext.context == null) {
                CIPStorageContext.context = context.getApplicationContext();
            }

            if (CIPStorageContext.runtime == null) {
                CIPStorageContext.runtime = runtime == null ? new DefaultCIPRuntime() : runtime;
            }

            CIPUtil.setRootPathCache();
            int result = MMKV.initialize(CIPStorageContext.context);

            try {
                // Class.forName loads and initializes each listed class up front. Any failure is
                // ignored and does not affect the result.
                Class.forName(CIPStorageCenter.class.getCanonicalName());
                Class.forName(CIPStorageCenterManager.class.getCanonicalName());
                Class.forName(CIPStorageConfig.class.getCanonicalName());
                Class.forName(MapId.class.getCanonicalName());
                Class.forName(CIPUtil.class.getCanonicalName());
                Class.forName(ICIPStorageOperator.class.getCanonicalName());
                Class.forName(CIPStorageOperator.class.getCanonicalName());
                Class.forName(IKVStorageManager.class.getCanonicalName());
                Class.forName(MMCache.class.getCanonicalName());
                Class.forName(MMKVChannelStorageManager.class.getCanonicalName());
                Class.forName(IKVStorageOperator.class.getCanonicalName());
                Class.forName(MMKVChannelStorageOperator.class.getCanonicalName());
            } catch (Throwable ignored) {

            }

            // Only INIT_RESULT_SO_FAILED counts as failure. Any other code, INIT_RESULT_FAILED
            // included, marks initialization successful and stops later calls from doing anything.
            isSoSuccess = !(result == CIPConstant.INIT_RESULT_SO_FAILED);
        }  catch (Throwable ignored) {
            // Any throwable leaves the flag false, so the next call runs the whole initialization
            // again.
            isSoSuccess = false;
        }
    }


    interface OnUserIdChangeListener {
        /**
         * Receives the new id first and the previous id second. Either one may be null.
         */
        void onUserIdChanged(String globalUserId, String lastGlobalUserId);
    }
}
