// Stand-in for the native-library patch loader (com.sankuai.meituan.so.loader): a patch that holds .so
// files is valid when it is a zip with at least one; update copies it to the app's so-patch folder.
package com.sankuai.meituan.so.loader;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SoLoader {
    private static final SoLoader INSTANCE = new SoLoader();

    public static SoLoader getInstance() {
        return INSTANCE;
    }

    public boolean isValidate(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(path)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                if (e.nextElement().getName().endsWith(".so")) {
                    return true;
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public void update(Context context, String path, String md5, String appHash) {
        File dir = new File(context.getFilesDir(), "so_patch/" + appHash);
        dir.mkdirs();
        try {
            Files.copy(new File(path).toPath(), new File(dir, md5 + ".zip").toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
