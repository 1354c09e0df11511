/*
 * LoginMonitor variant that, after the base success handling, reports a dynamic_detail event
 * tagged signup or login according to the constructor flag.
 */
package com.meituan.passport.exception.monitor;

import com.meituan.passport.pojo.User;

class DynamicLoginMonitor extends LoginMonitor {
    protected boolean signUp = false;

    DynamicLoginMonitor(boolean signUp){
        super(200);
        this.signUp =signUp;
    }

    @Override
    public void success(User t) {
        super.success(t);
        ExceptionMonitor.getInstance().smell("dynamic_detail",signUp?"signup":"login");

    }
}
