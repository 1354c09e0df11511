package com.dianping.xpbinderagent;

/**
 * A view that pushes its own values (see IEventChangeValue) to the bindings listening to it.
 */
public interface IXpBinderShootListener {
    void addChangeValueListener(IEventChangeValue listener);

    void removeChangeValueListener(IEventChangeValue listener);
}
