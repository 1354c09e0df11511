package com.meituan.passport;

/**
 * The login screen as its fragments see it.
 */
public interface ILoginActivityImpl {
    int getToolBarHeight();
}
