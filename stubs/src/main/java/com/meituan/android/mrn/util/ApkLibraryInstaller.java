// Stand-in for the SDK's installer of native libraries: unpacks lib/<abi>/<file> from the app's APK.
package com.meituan.android.mrn.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkLibraryInstaller {
    private ApkLibraryInstaller() {
    }

    /** Copies the library of the first ABI (in the given order) the APK holds it for to destination. */
    public static void installLibrary(Context context, String[] abis, String mappedLibraryName, File destination)
            throws FileNotFoundException {
        String apk = context.getApplicationInfo().sourceDir;
        try (ZipFile zipFile = new ZipFile(apk)) {
            for (String abi : abis) {
                ZipEntry entry = zipFile.getEntry("lib/" + abi + "/" + mappedLibraryName);
                if (entry == null) {
                    continue;
                }
                try (InputStream in = zipFile.getInputStream(entry);
                     OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                return;
            }
        } catch (IOException e) {
            destination.delete();
            FileNotFoundException notFound = new FileNotFoundException("cannot unpack " + mappedLibraryName + " from " + apk);
            notFound.initCause(e);
            throw notFound;
        }
        throw new FileNotFoundException(mappedLibraryName + " not in " + apk);
    }
}
