/*
 * Receives the enable or disable calls sent by PassportEnableCompat.setEnable.
 */
package com.meituan.passport.module;

public interface IPassportEnableControler {
  void enable(boolean enable);
}
