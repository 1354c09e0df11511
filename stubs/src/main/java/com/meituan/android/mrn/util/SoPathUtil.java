// Stand-in for the SDK's helper naming the native-library folders a class loader searches.
package com.meituan.android.mrn.util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SoPathUtil {
    private SoPathUtil() {
    }

    /** The folders of the loader's path list (BaseDexClassLoader.pathList.nativeLibraryDirectories); null if unknown. */
    public static List<File> getNavitveLibraryABI(ClassLoader classLoader) {
        try {
            Object pathList = field(classLoader.getClass(), "pathList").get(classLoader);
            Object dirs = field(pathList.getClass(), "nativeLibraryDirectories").get(pathList);
            if (dirs instanceof File[]) {
                return new ArrayList<>(Arrays.asList((File[]) dirs));
            }
            @SuppressWarnings("unchecked")
            List<File> list = (List<File>) dirs;
            return list == null ? null : new ArrayList<>(list);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
