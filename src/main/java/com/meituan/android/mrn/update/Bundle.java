/*
 * Describes one downloadable bundle: its name and version, and what three install types need.
 * LEGACY uses url and md5, DIFF uses a patch against an older md5, and WHOLE uses the zip0zip9
 * archive. getUrl and getHash pick the download address and checksum for a BundleInstallType,
 * returning null for DIFF unless hasDiff holds. Identity rests only on name and version, so
 * records that differ in urls or hashes still compare equal.
 */
package com.meituan.android.mrn.update;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Bundle implements Serializable {
    public String bundleName;
    public String bundleVersion;
    public String version;
    @Deprecated
    public String url;
    public String md5;
    public List<Bundle> meta;
    public String tags;
    public boolean isMetaType = false;

    public BundleDiff diff; // diff信息: 旧包md5, diff压缩url, diff压缩md5
    public String md5Zip0; // zip0的md5
    public String md5Zip0Zip9; // zip0+zip9压缩的md5
    public String zip0zip9Url; // zip0+zip9压缩的下载url

    /**
     * DIFF is usable only when the diff object exists and all four fields are non-empty: its three
     * fields plus this bundle's own md5Zip0.
     */
    public boolean hasDiff() {
        return diff != null && !TextUtils.isEmpty(diff.oldOriginMd5)
                && !TextUtils.isEmpty(md5Zip0)
                && !TextUtils.isEmpty(diff.diffUrl)
                && !TextUtils.isEmpty(diff.diffMd5);
    }

    /**
     * Checks only the two hashes, not zip0zip9Url, so getUrl(WHOLE) can still return null when
     * this is true.
     */
    public boolean hasZip0Zip9() {
        return (!TextUtils.isEmpty(md5Zip0Zip9) && !TextUtils.isEmpty(md5Zip0));
    }

    /**
     * Pairs with getHash: for the same install type the two return a matching url and checksum; a
     * null installType throws NullPointerException at the switch.
     */
    public String getUrl(BundleInstallType installType) {
        switch (installType) {
            case LEGACY:
                return url;
            case DIFF:
                return hasDiff() ? diff.diffUrl : null;
            case WHOLE:
                return zip0zip9Url;
            default:
                return null;
        }
    }

    /**
     * For DIFF the checksum is the patch's diffMd5, not the md5 of the rebuilt bundle.
     */
    public String getHash(BundleInstallType installType) {
        switch (installType) {
            case LEGACY:
                return md5;
            case DIFF:
                return hasDiff() ? diff.diffMd5 : null;
            case WHOLE:
                return md5Zip0Zip9;
            default:
                return null;
        }
    }

    public List<String> tagList;

    /**
     * Immutable once built; oldOriginMd5 must match the client's current copy for the patch to
     * apply.
     */
    public static class BundleDiff implements Serializable {
        public final String oldOriginMd5; // 用于生成diff的客户端md5
        public final String diffUrl;
        public final String diffMd5;

        public BundleDiff(String oldOriginMd5, String diffUrl, String diffMd5) {
            this.oldOriginMd5 = oldOriginMd5;
            this.diffUrl = diffUrl;
            this.diffMd5 = diffMd5;
        }
    }

    /**
     * Only bundleName and bundleVersion count, with two nulls treated as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Bundle that = (Bundle) o;
        if (bundleName != null ? !bundleName.equals(that.bundleName) : that.bundleName != null)
            return false;
        return bundleVersion != null ? bundleVersion.equals(that.bundleVersion) : that.bundleVersion == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: it mixes only the same two fields, with null contributing 0.
        int result = bundleName != null ? bundleName.hashCode() : 0;
        result = 31 * result + (bundleVersion != null ? bundleVersion.hashCode() : 0);
        return result;
    }

    /**
     * A null field prints as "null", e.g. name "a" and version null give "a_null".
     */
    public String getShortBundleInfo() {
        return bundleName + "_" + bundleVersion;
    }

    public String getUniqueKey() {
        return getShortBundleInfo();
    }
}
