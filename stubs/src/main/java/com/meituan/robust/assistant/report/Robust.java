// Stand-in for the hot-patch SDK (com.meituan.robust.assistant.report.Robust): runs a patch pass (PatchExecutor)
// over the patches of this build; with no patch server here the list holds only patch files already in the
// app's folder files/robust/<apk hash>, so it normally finds none. The outcome goes to the preferences "robust".
package com.meituan.robust.assistant.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meituan.robust.Patch;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.RobustApkHashUtils;
import com.meituan.robust.RobustCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Robust {
    private static final String TAG = "Robust";

    public static void init(final Context context, RobustParamsProvider provider) {
        final String apkHash = RobustApkHashUtils.readRobustApkHash(context);
        final SharedPreferences prefs = context.getSharedPreferences("robust", Context.MODE_PRIVATE);
        prefs.edit()
                .putLong("last_check", System.currentTimeMillis())
                .putString("apk_hash", apkHash)
                .putString("version", provider.getVersionName(context))
                .putString("channel", provider.getChannel(context))
                .apply();
        new PatchExecutor(context, new PatchManipulate() {
            @Override
            protected List<Patch> fetchPatchList(Context c) {
                List<Patch> patches = new ArrayList<>();
                File[] files = new File(c.getFilesDir(), "robust/" + apkHash).listFiles();
                for (File f : files == null ? new File[0] : files) {
                    Patch patch = new Patch();
                    patch.setName(f.getName());
                    patch.setLocalPath(f.getPath());
                    patch.setAppHash(apkHash);
                    patches.add(patch);
                }
                return patches;
            }

            @Override
            protected boolean verifyPatch(Context c, Patch patch) {
                return apkHash.equals(patch.getAppHash());
            }

            @Override
            protected boolean ensurePatchExist(Patch patch) {
                return new File(patch.getLocalPath()).renameTo(new File(patch.getTempPath()));
            }
        }, new RobustCallBack() {
            @Override
            public void onPatchListFetched(boolean result, boolean isNet, List<Patch> patches) {
                prefs.edit().putInt("patches", patches == null ? 0 : patches.size()).apply();
                Log.i(TAG, (patches == null ? 0 : patches.size()) + " patch(es) for " + apkHash);
            }

            @Override
            public void onPatchApplied(boolean result, Patch patch) {
                Log.i(TAG, "patch " + patch.getName() + (result ? " applied" : " not applied"));
            }

            @Override
            public void exceptionNotify(Throwable throwable, String where) {
                Log.w(TAG, where, throwable);
            }
        }).start();
    }
}
