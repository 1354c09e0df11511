/*
 * Registers font files as typefaces with React Native's ReactFontManager under a family name.
 * Fonts come from a single path or URL, where a network URL is first downloaded into the app cache
 * directory, or from a bundle's font map, whose relative paths joinFontPath resolves against the
 * bundle directory. Every route ends in the private registerFont(String, File), which checks the
 * file and swallows any failure, so callers never see an exception.
 */
package com.meituan.android.mrn.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.facebook.react.views.text.ReactFontManager;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.monitor.MRNLogan;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public final class FontsUtils {

    private static final String TAG = "FontsUtils";

    /**
     * Returns silently when the name is empty or the file is missing, not a regular file or
     * unreadable. The typeface is stored under the style it reports, so a file whose typeface
     * reports bold becomes the bold variant of the family.
     */
    private static void registerFont(String fontFamilyName, File file) {
        if (TextUtils.isEmpty(fontFamilyName)) {
            return;
        }
        if (file == null || !file.isFile() || !file.exists() || !file.canRead()) {
            return;
        }
        MRNLogan.i(TAG, String.format("registerFont fontName: %s fontPath: %s",
            fontFamilyName, file.getAbsolutePath()));
        try {
            Typeface typeface = Typeface.createFromFile(file);
            ReactFontManager fontManager = ReactFontManager.getInstance();
            if (fontManager != null) {
                fontManager.setTypeface(fontFamilyName, typeface.getStyle(), typeface);
            }
        } catch (Throwable e) {
            MRNLogan.e(TAG, e);
        }
    }

    public static void registerFont(Context context, String fontFamilyName, String fontPath) {
        if (context == null || TextUtils.isEmpty(fontFamilyName) || TextUtils.isEmpty(fontPath)) {
            return;
        }
        File file;
        // The cache file is named after the URL's last path segment only, so two URLs ending in
        // the same name write the same file. A URL with no segment, such as a bare host, is
        // ignored.
        if (URLUtil.isNetworkUrl(fontPath)) {
            Uri uri = Uri.parse(fontPath);
            String fileName = uri.getLastPathSegment();
            if (TextUtils.isEmpty(fileName)) {
                return;
            }
            file = new File(context.getCacheDir(), fileName);
            try {
                NetworkUtils.downloadFileSync(fontPath, file);
            } catch (IOException e) {
                Log.e(TAG, String.format("下载字体文件 %s 失败", fontPath));
                e.printStackTrace();
                return;
            }
        } else {
            file = new File(fontPath);
        }
        registerFont(fontFamilyName, file);
    }

    public static void registerFont(MRNBundle mrnBundle) {
        if (mrnBundle == null || mrnBundle.fonts == null) {
            return;
        }
        Iterator<String> iterator = mrnBundle.fonts.keys();
        while (iterator.hasNext()) {
            String fontFamilyName = iterator.next();
            String fontPath = mrnBundle.fonts.optString(fontFamilyName);
            if (fontPath == null) {
                continue;
            }
            // Each entry maps a family name to a path relative to the bundle directory, e.g. dir
            // "/data/b" and "fonts/x.ttf" give "/data/b/fonts/x.ttf".
            String absoluteFontPath = joinFontPath(mrnBundle.dir, fontPath);
            registerFont(fontFamilyName, new File(absoluteFontPath));
        }
    }

    /**
     * Normalises fontPath to start with one slash and appends it to dir without a doubled slash.
     * "../" only loses its dots, so "../a.ttf" under dir "/d/" yields "/d/a.ttf", still inside
     * dir. An empty dir returns the normalised path alone.
     */
    public static String joinFontPath(String dir, String fontPath) {
        if (TextUtils.isEmpty(fontPath)) {
            // 什么都不写，表示要用当前dir
            fontPath = "/";
        } else if (fontPath.startsWith("./")) {
            // 把./ 替换成 /
            fontPath = fontPath.substring(1);
        } else if (fontPath.startsWith("../")) {
            // 把../ 替换成 /
            fontPath = fontPath.substring(2);
        } else if (!fontPath.startsWith("/")) {
            // 下面是都不写 /开头的情况
            fontPath = "/" + fontPath;
        }
        if (TextUtils.isEmpty(dir)) {
            return fontPath;
        } else if (dir.endsWith("/")) {
            // 如果dir结尾为 / 则去掉 dir 结尾的 /，避免出现双 //
            return dir.substring(0, dir.length() - 1) + fontPath;
        }
        return dir + fontPath;
    }
}
