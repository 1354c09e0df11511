// Stand-in for React Native's lookup of drawables named by JS ("icon_name" -> R.drawable.icon_name).
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class ResourceDrawableIdHelper {
    private static final ResourceDrawableIdHelper sInstance = new ResourceDrawableIdHelper();

    public static ResourceDrawableIdHelper getInstance() {
        return sInstance;
    }

    public int getResourceDrawableId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        name = name.toLowerCase().replace("-", "_");
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public Drawable getResourceDrawable(Context context, String name) {
        int resId = getResourceDrawableId(context, name);
        return resId > 0 ? context.getResources().getDrawable(resId) : null;
    }
}
