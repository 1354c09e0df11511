package com.dianping.xpbinderagent;

import java.util.Map;

/**
 * Receives the values a view pushes to its bindings, and the states it reports to the script.
 */
public interface IEventChangeValue {
    void putValue(Map<String, Object> result);

    void fireState(Map<String, Object> params);
}
