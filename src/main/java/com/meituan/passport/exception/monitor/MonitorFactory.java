/*
 * Static factory for User monitors: a LoginMonitor for a given type, or a DynamicLoginMonitor
 * tagged by the sign flag.
 */
package com.meituan.passport.exception.monitor;

import com.meituan.passport.pojo.User;

public class MonitorFactory {

    public static IMonitor<User> loginMonitor(int type){
        return new LoginMonitor(type);
    }

    public static IMonitor<User> dynamicLoginMonitor(boolean sign){
        return new DynamicLoginMonitor(sign);
    }

}
