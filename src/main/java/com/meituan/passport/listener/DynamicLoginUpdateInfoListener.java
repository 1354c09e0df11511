package com.meituan.passport.listener;

/**
 * 动态登录处理意外事件
 *
 */
public interface DynamicLoginUpdateInfoListener {
  /**
   * 号码变化
   *
   * @param mobile    电话号码
   * @param needRetry 指是否需要用户重新获取验证码
   */
  void updateMobile(String mobile, Boolean needRetry);

  /**
   * 号码变化
   *
   * @param mobile    电话号码
   * @param needRetry 指是否需要用户重新获取验证码
   */
  void updateMobile(String pre,String mobile, Boolean needRetry);

  /**
   * 重新发送
   */
  void retrieveCode();
}
