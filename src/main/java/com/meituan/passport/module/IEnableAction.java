/*
 * Registers a controller that will be told when actions are enabled or disabled.
 */
package com.meituan.passport.module;

public interface IEnableAction {
  void addEnableAction(IPassportEnableControler ipec);
}
