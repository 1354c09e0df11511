package com.meituan.android.mrn.update;

public class BundleInstallFailError {
    private final BundleInstallType mInstallType;
    private final int mErrorCode;

    public BundleInstallFailError(BundleInstallType installType, int errorCode) {
        mInstallType = installType;
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return mInstallType + " install failed: " + mErrorCode;
    }
}
