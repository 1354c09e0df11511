/*
 * Holds a parameter either as a fixed value or as an IParamAction that produces it on demand.
 */
package com.meituan.passport.clickaction;

public class Param<T> {

    public static <T> Param<T> create(T param) {
        return new Param<>(param);
    }

    public static <T> Param<T> create(IParamAction<T> action) {
        return new Param<>(action);
    }

    private IParamAction<T> action;

    private T param;

    private Param(IParamAction<T> action) {
        setAction(action);
    }

    private Param(T param) {
        setParam(param);
    }

    public void setParam(T param) {
        this.param = param;
    }

    public void setAction(IParamAction<T> action) {
        this.action = action;
    }

    /**
     * Snapshots the action's current value so later getLockedParam calls return that snapshot; a
     * fixed value with no action is left alone.
     */
    public void lock() {
        if (action != null) {
            param = action.getParam();
        }
    }

    public T getLockedParam() {
        // Before lock, or when the snapshot was null, the action is queried again on every call.
        if (param == null && action != null) {
            return action.getParam();
        } else {
            return param;
        }
    }
}
