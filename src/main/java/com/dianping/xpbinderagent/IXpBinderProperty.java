package com.dianping.xpbinderagent;

import java.util.Map;

/**
 * A view that applies binding properties the binder itself does not know, keyed by property name.
 */
public interface IXpBinderProperty {
    void setxpbProperty(Map values);
}
