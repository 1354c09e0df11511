/*
 * Single callback carrying the integer result code of a finished login.
 */
package cn.brimelor.mobile.pipiplayer.model;

/**
 * 登录完成listener
 */
public interface OnLoginListener {
   void onLoginComplete(int code);
}
