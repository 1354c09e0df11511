// Stand-in for the hot-patch SDK's patch description (com.meituan.robust.Patch): one patch file of a build.
package com.meituan.robust;

public class Patch {
    private String name;
    private String localPath;
    private String md5;
    private String appHash;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The copy of the patch file that is checked and applied. */
    public String getTempPath() {
        return localPath == null ? null : localPath + "_temp";
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAppHash() {
        return appHash;
    }

    public void setAppHash(String appHash) {
        this.appHash = appHash;
    }
}
