/*
 * Three public flags describing the outcome of marking something viewed.
 */
package com.drarevel.android.presentation.mc;

public class ViewedResult {
    //是否成功
    public boolean success;
    //是否需要跳转至分享页
    public boolean needStartShareActivity;
    //标记已看过的请求是否出错
    public boolean failed;
}
