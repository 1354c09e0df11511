/*
 * Stand-in for Picasso's view registry: the view wrapper that renders each model type.
 */
package com.dianping.picasso;

import com.dianping.picasso.creator.BaseViewWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PicassoViewMap {

    private static final Map<Integer, BaseViewWrapper> WRAPPERS = new ConcurrentHashMap<>();

    public static void register(int type, BaseViewWrapper wrapper) {
        WRAPPERS.put(type, wrapper);
    }

    public static BaseViewWrapper getViewWrapper(int type) {
        return WRAPPERS.get(type);
    }
}
