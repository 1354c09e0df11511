package com.dianping.starman.action;

import com.dianping.starman.breakpoint.BreakPointModel;

public interface BreakPointCacheAction {
    void update(BreakPointModel breakPointModel);

    BreakPointModel get(String id);

    void remove(String id);
}
