package com.meituan.android.mrn.update;

import java.util.List;

public interface IMRNUpdateListener {
    void onFetchUpdateInfoSuccess(boolean showError, List<Bundle> bundles, List<BundleInfo> localInfoList);

    void onFetchUpdateInfoFail(Throwable throwable);
}
