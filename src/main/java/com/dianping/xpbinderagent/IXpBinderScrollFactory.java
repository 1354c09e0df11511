package com.dianping.xpbinderagent;

/**
 * A view that reports its own scroll offset to scroll bindings.
 */
public interface IXpBinderScrollFactory {
    int getXPBinderScrollX();

    int getXPBinderScrollY();
}
