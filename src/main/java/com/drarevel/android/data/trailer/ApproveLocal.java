/*
 * Caches the set of comment ids the logged-in user approved, loaded from a private preference file
 * as a JSON array stored under the user id. getInstance keeps at most one live instance through a
 * weak reference; switching users saves the old set before loading a new one, and finalize saves
 * it when the instance is collected. updateApprove changes only memory until one of those saves.
 */
package com.drarevel.android.data.trailer;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarevel.utils.MYSharedPreference;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class ApproveLocal {

    private static final String TRAILER_COMMENT_APPROVE = "trailer_comment_approve";

    private final long userId;
    private final Set<Long> approves;
    private boolean isSaved = false;

    private Gson gson;
    private MYSharedPreference sharedPreferences;

    private ApproveLocal(Context context, long userId) {
        this.userId = userId;
        gson = new Gson();
        sharedPreferences = MYSharedPreference.getSharedPreference(context, TRAILER_COMMENT_APPROVE, Context.MODE_PRIVATE);
        // A user with nothing stored reads "[]" and starts with an empty set.
        String approveIds = sharedPreferences.getString(String.valueOf(userId), "[]");
        approves = gson.fromJson(approveIds, new TypeToken<HashSet<Long>>() {
        }.getType());
    }


    private static volatile WeakReference<ApproveLocal> weakReference;

    /**
     * 全局单例：切换用户时以及对象析构时，把内存中的赞同列表写回磁盘。
     */
    public synchronized static ApproveLocal getInstance(Context context, long userId) {
        ApproveLocal approveLocal = null;
        if (weakReference != null) {
            approveLocal = weakReference.get();
        }
        // Reuse the held instance only for the same user and only while it has not been written
        // out; a saved one is replaced by a fresh load.
        if (approveLocal != null && approveLocal.userId == userId && !approveLocal.isSaved) {
            return approveLocal;
        }
        if (approveLocal != null) {
            approveLocal.saveToLocal();
            weakReference = null;
        }
        // User ids of zero or below get no instance, so callers must handle null.
        if (userId > 0) {
            approveLocal = new ApproveLocal(context, userId);
            weakReference = new WeakReference<>(approveLocal);
            return approveLocal;
        }
        return null;
    }

    public boolean isApproved(long commentId) {
        return approves.contains(commentId);
    }

    public void updateApprove(long commentId, boolean approve) {
        if (approve) {
            approves.add(commentId);
        } else {
            approves.remove(commentId);
        }
    }

    private void saveToLocal() {
        // The flag makes the write happen once per instance even if both getInstance and finalize
        // reach it.
        if (!isSaved) {
            isSaved = true;
            String approveIds = gson.toJson(approves);
            sharedPreferences.putString(String.valueOf(userId), approveIds);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            saveToLocal();
        } catch (Throwable throwable) {
            // 回写失败时忽略
        }
        super.finalize();
    }
}
