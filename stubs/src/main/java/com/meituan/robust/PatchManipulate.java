// Stand-in for the hot-patch SDK's patch source (com.meituan.robust.PatchManipulate): lists the patches of a
// build, checks them and makes sure their files are present.
package com.meituan.robust;

import android.content.Context;

import java.util.List;

public abstract class PatchManipulate {
    protected abstract List<Patch> fetchPatchList(Context context);

    protected abstract boolean verifyPatch(Context context, Patch patch);

    protected abstract boolean ensurePatchExist(Patch patch);
}
