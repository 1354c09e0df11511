// Stand-in for the hot-patch SDK's patch run (com.meituan.robust.PatchExecutor): a thread that fetches the
// patch list, makes sure each file is there and applies the verified ones. Loading patch classes needs the
// device's dex class loader, which this host lacks, so a dex patch is never applied here.
package com.meituan.robust;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

public class PatchExecutor extends Thread {
    protected final Context context;
    protected final PatchManipulate patchManipulate;
    protected final RobustCallBack robustCallBack;

    public PatchExecutor(Context context, PatchManipulate patchManipulate, RobustCallBack robustCallBack) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.patchManipulate = patchManipulate;
        this.robustCallBack = robustCallBack;
    }

    @Override
    public void run() {
        try {
            List<Patch> patches = patchManipulate.fetchPatchList(context);
            robustCallBack.onPatchListFetched(patches != null, false, patches);
            if (patches == null) {
                return;
            }
            for (Patch p : patches) {
                boolean applied = patchManipulate.ensurePatchExist(p) && patch(context, p);
                robustCallBack.onPatchApplied(applied, p);
            }
        } catch (Throwable t) {
            robustCallBack.exceptionNotify(t, "PatchExecutor.run");
        }
    }

    protected boolean patch(Context context, Patch patch) {
        return isVerified(patch) && hasDex(patch) && patchClass(context, patch);
    }

    protected boolean isVerified(Patch patch) {
        return patchManipulate.verifyPatch(context, patch);
    }

    protected boolean hasDex(Patch patch) {
        if (patch.getTempPath() == null || !new File(patch.getTempPath()).isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(patch.getTempPath())) {
            return zip.getEntry("classes.dex") != null;
        } catch (Exception e) {
            return false;
        }
    }

    protected boolean patchClass(Context context, Patch patch) {
        return false;
    }
}
