/*
 * Resolves an animation resource name to its id and caches the answer in a singleton map. A lookup
 * first asks Resources.getIdentifier under the anim type. If that gives 0, it reads the static
 * field of the same name on the app's generated R$anim class. The instance lock guards the map,
 * and clear empties it so later lookups resolve again.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 查找并缓存动效文件(res/anim下的资源)的资源id
 */
public class ResourceAnimationDrawableIdHelper {
    private Map<String, Integer> mResourceAnimationDrawableIdMap = new HashMap<>();

    private static volatile ResourceAnimationDrawableIdHelper sResourceAnimationDrawableIdHelper;

    private ResourceAnimationDrawableIdHelper() {
    }

    public static ResourceAnimationDrawableIdHelper getInstance() {
        if (sResourceAnimationDrawableIdHelper == null) {
            synchronized (ResourceAnimationDrawableIdHelper.class) {
                if (sResourceAnimationDrawableIdHelper == null) {
                    sResourceAnimationDrawableIdHelper = new ResourceAnimationDrawableIdHelper();
                }
            }
        }
        return sResourceAnimationDrawableIdHelper;
    }

    public synchronized void clear() {
        mResourceAnimationDrawableIdMap.clear();
    }

    public int getResourceAnimationDrawableId(Context context, @Nullable String resName) {
        if (resName == null || resName.isEmpty()) {
            return 0;
        }
        // Names are lowercased and hyphens become underscores, so "Loading-Spin" is looked up as
        // "loading_spin".
        final String name = resName.toLowerCase().replace("-", "_");
        synchronized (this) {
            if (mResourceAnimationDrawableIdMap.containsKey(name)) {
                return mResourceAnimationDrawableIdMap.get(name);
            }
            int resId = context.getResources().getIdentifier(name, "anim", context.getPackageName());
            if (resId == 0) {
                try {
                    Class<?> animDrawableClass = Class.forName(String.format("%s.R$anim", context.getPackageName()));
                    Field field = animDrawableClass.getDeclaredField(name);
                    field.setAccessible(true);
                    resId = (Integer) field.get(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A result of 0 is cached too, so a name that was not found keeps returning 0 until
            // clear is called.
            mResourceAnimationDrawableIdMap.put(name, resId);
            return resId;
        }
    }

    @Nullable
    public AnimationDrawable getResourceAnimationDrawable(Context context, @Nullable String resName) {
        int resId = getResourceAnimationDrawableId(context, resName);
        // A drawable is loaded only for a positive id and is cast to AnimationDrawable; otherwise
        // the result is null.
        return resId > 0 ? (AnimationDrawable) context.getResources().getDrawable(resId) : null;
    }
}
