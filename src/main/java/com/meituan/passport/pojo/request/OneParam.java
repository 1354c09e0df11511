/*
 * Wraps a single typed Param with no form fields of its own. checkParams requires it, and
 * lockSubParams locks it after the base hook.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

public class OneParam<T> extends BaseParams {
    public Param<T> param;

    public OneParam(Param<T> param) {
        this.param = param;
    }

    @Override
    public boolean checkParams() {
        return super.checkParams() && param != null;
    }

    @Override
    protected void lockSubParams() {
        super.lockSubParams();
        param.lock();
    }
}
