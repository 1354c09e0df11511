/*
 * Resolves a color selector resource name to its id and caches the answer in a singleton map. A
 * lookup first asks Resources.getIdentifier under the color type. If that gives 0, it reads the
 * static field of the same name on the app's generated R$color class. The instance lock guards the
 * map, and clear empties it so later lookups resolve again.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 查找并缓存选择器文件(res/color下的资源)的资源id
 */
public class ResourceColorStateListIdHelper {
    private Map<String, Integer> mResourceColorStateListIdMap = new HashMap<>();

    private static volatile ResourceColorStateListIdHelper sResourceColorStateListIdHelper;

    private ResourceColorStateListIdHelper() {
    }

    public static ResourceColorStateListIdHelper getInstance() {
        if (sResourceColorStateListIdHelper == null) {
            synchronized (ResourceColorStateListIdHelper.class) {
                if (sResourceColorStateListIdHelper == null) {
                    sResourceColorStateListIdHelper = new ResourceColorStateListIdHelper();
                }
            }
        }
        return sResourceColorStateListIdHelper;
    }

    public synchronized void clear() {
        mResourceColorStateListIdMap.clear();
    }

    public int getResourceColorStateListId(Context context, @Nullable String resName) {
        if (resName == null || resName.isEmpty()) {
            return 0;
        }
        // Names are lowercased and hyphens become underscores, so "Btn-Text" is looked up as
        // "btn_text".
        final String name = resName.toLowerCase().replace("-", "_");
        synchronized (this) {
            if (mResourceColorStateListIdMap.containsKey(name)) {
                return mResourceColorStateListIdMap.get(name);
            }
            int resId = context.getResources().getIdentifier(name, "color", context.getPackageName());
            if (resId == 0) {
                try {
                    Class<?> colorDrawableClass = Class.forName(String.format("%s.R$color", context.getPackageName()));
                    Field field = colorDrawableClass.getDeclaredField(name);
                    field.setAccessible(true);
                    resId = (Integer) field.get(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A result of 0 is cached too, so an unknown name keeps returning 0 without a new
            // lookup until clear is called.
            mResourceColorStateListIdMap.put(name, resId);
            return resId;
        }
    }

    @Nullable
    public ColorStateList getResourceColorStateList(Context context, @Nullable String resName) {
        int resId = getResourceColorStateListId(context, resName);
        ColorStateList result = null;
        // From Android M on, the context's theme is passed so theme attributes in the selector
        // resolve. Older versions use the overload without a theme. A non-positive id gives null
        // on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            result = resId > 0 ? context.getResources().getColorStateList(resId,context.getTheme()) : null;
        }else{
            result = resId > 0 ? context.getResources().getColorStateList(resId) : null;
        }
        return result;
    }
}
