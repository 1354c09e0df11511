/*
 * Pairs an upload url with a format version; it is usable only when the url is non-empty and the
 * version is positive, and equality and hashing compare both fields.
 */
package com.dianping.monitor.impl;

import android.text.TextUtils;

public class CatUploadInfo {
    String url;
    int version;
    public CatUploadInfo(String url,int version){
        this.url = url;
        this.version = version;
    }

    public boolean isValid(){
        return !TextUtils.isEmpty(url) && version > 0;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof CatUploadInfo){
            CatUploadInfo info = (CatUploadInfo) o;
            // An info with a null url equals nothing, not even another info whose url is also
            // null.
            if(url == null){
                return false;
            }else {
                return url.equals(info.url) && info.version== version ;
            }
        }else
            return false;
    }

    @Override
    public int hashCode() {
        if(url == null){
            return -1;
        }else {
            // Combines both fields that equals compares, so equal infos get equal hashes.
            return url.hashCode()+version;
        }
    }
}
