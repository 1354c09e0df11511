/*
 * Pair of business name and package name that MRNConfigManager uses to select React packages; an
 * empty package name selects every package of that business.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

public class ReactPackageKey {

    public String bizName;

    public String reactPackageName;

    public ReactPackageKey() {

    }

    public ReactPackageKey(String bizName, String reactPackageName) {
        this.bizName = bizName;
        this.reactPackageName = reactPackageName;
    }

    /**
     * Null fields compare equal through TextUtils.equals, consistent with hashCode using 0 for
     * null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReactPackageKey)) return false;

        ReactPackageKey that = (ReactPackageKey) o;

        if (!TextUtils.equals(bizName, that.bizName)) return false;
        return TextUtils.equals(reactPackageName, that.reactPackageName);
    }

    @Override
    public int hashCode() {
        int result = bizName != null ? bizName.hashCode() : 0;
        result = 31 * result + (reactPackageName != null ? reactPackageName.hashCode() : 0);
        return result;
    }
}
