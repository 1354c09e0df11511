/*
 * Loads React Native's native libraries once per process. It first tries a plain SoLoader load. If
 * that throws, it gets the Application by reflection and installs each listed library through
 * ApkLibraryInstaller into a private app directory. It then puts that directory at the front of
 * SoLoader's search path and loads every listed library from there. A successful load sets
 * sDidInit, so later calls return at once. A failure during this repair is reported with a dump of
 * library directories and device ABIs, then rethrown.
 */
package com.facebook.react.bridge;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.soloader.DirectorySoSource;
import com.facebook.soloader.SoLoader;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.mrn.util.ApkLibraryInstaller;
import com.meituan.android.mrn.util.SoPathUtil;
import com.meituan.android.mrn.util.SystemInfoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Loader for react-native's native code.
 */
public class ReactBridge {
  private static final String MRN_LIB_DIR = "mrnlib";
  /**
   * Names used only by the repair path; repairSoFiles installs them and then loads them in this
   * array order.
   */
  private static final String[] RN_SO_FILES = {"libreactnativejni.so", "libfb.so", "libfolly_json.so","libglog_init.so", "libglog.so", "libjsc.so", "libprivatedata.so", "libyoga.so", "libgnustl_shared.so", "libicu_common.so"};

  /**
   * Volatile, so a success written on one thread is seen by staticInit and isDidInit on others.
   */
  private volatile static boolean sDidInit = false;

  public static void staticInit() {
    if (sDidInit) {
      return;
    }
    try {
      SoLoader.loadLibrary("reactnativejni");
      sDidInit = true;
      return;
    } catch (Throwable throwable) {
      Babel.logRT("rn_soload_error_catch", throwable.getMessage());
    }
    // Reached only when the plain load threw; that error is logged but not rethrown, so the repair
    // gets its chance.
    Context context = getApplicationContext();
    if (context == null) {
      throw new NullPointerException("getApplicationContext is null");
    }
    try {
      // sDidInit turns true only when every listed library has loaded; any throwable leaves it
      // false and goes to the caller after being reported.
      sDidInit = repairSoFiles(context, Arrays.asList(RN_SO_FILES));
    } catch (Throwable throwable) {
      reportError(throwable);
      throw throwable;
    }
  }

  public static boolean isDidInit() {
    return sDidInit;
  }

  private static boolean repairSoFiles(Context context, List<String> soNames) {
    // A null or empty list installs and loads nothing and reports false.
    if (soNames == null || soNames.size() <= 0) {
      return false;
    }
    File workaroundLibDir = getWorkaroundLibDir(context);
    // installLibrary install so files to mrn dir
    for (String soName : soNames) {
      // A file that already exists is deleted and installed again from the current APK; it is reused only if it cannot be deleted.
      File unpackFile = new File(workaroundLibDir, mapLibraryName(soName));
      if(!unpackFile.exists() || unpackFile.delete()) {
        // Stale files sharing this library's name prefix are removed only when the library is
        // about to be reinstalled.
        cleanupOldLibFiles(context, soName);

        try {
          // A FileNotFoundException is swallowed, so a library the installer cannot find is
          // skipped here, and the load below must then find it through other SoLoader sources.
          ApkLibraryInstaller.installLibrary(context, getSupportedAbis(), mapLibraryName(soName),
                  unpackFile);
        } catch (FileNotFoundException ignored) {
        }
      }
    }

    // loadLibrary from mrn dir
    DirectorySoSource directorySource = new DirectorySoSource(workaroundLibDir, 1);
    try {
      // Prepending makes SoLoader search this directory before its other sources; if it throws,
      // the error is printed and loading still goes ahead.
      SoLoader.prependSoSource(directorySource);
    } catch (IOException e) {
      e.printStackTrace();
    }
    for (String soName : soNames) {
      // loadLibrary takes the short name, so "libfb.so" is passed as "fb".
      SoLoader.loadLibrary(clearLibrarySo(soName));
    }
    return true;
  }

  /**
   * Deletes every file in the library directory whose name starts with the mapped library name,
   * except the exact current file; for "libfb.so", a file named "libfb.so.old" goes and "libfb.so"
   * stays.
   */
  private static void cleanupOldLibFiles(Context context, final String soName) {
    final File workaroundLibDir = getWorkaroundLibDir(context);
    File curFile = getWorkaroundLibFile(context, soName);
    final String libPrefix = mapLibraryName(soName);
    File[] files = workaroundLibDir.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.startsWith(libPrefix);
      }
    });

    // listFiles gives null when the directory cannot be read, and then there is nothing to clean.
    if (files == null) {
      return;
    }

    for (File file : files) {
      if (!file.getAbsolutePath().equals(curFile.getAbsolutePath())) {
        file.delete();
      }
    }
  }

  private static File getWorkaroundLibDir(Context context) {
    return context.getDir(MRN_LIB_DIR, Context.MODE_PRIVATE);
  }

  private static File getWorkaroundLibFile(Context context, String library) {
    return new File(getWorkaroundLibDir(context), mapLibraryName(library));
  }

  /**
   * No Context is passed to staticInit, so the Application is taken from
   * ActivityThread.currentApplication by reflection; any failure gives null, which staticInit
   * turns into a NullPointerException.
   */
  private static Context getApplicationContext() {
    try {
      Class<?> activityThreadCls = Class.forName("android.app.ActivityThread");
      Method method = activityThreadCls.getDeclaredMethod("currentApplication");
      Application application = (Application)method.invoke(null);
      return application.getApplicationContext();
    } catch (Throwable t) {
      t.printStackTrace();
      return null;
    }
  }

  /**
   * Names already in "libX.so" form pass through; others get the platform prefix and suffix, so
   * "fb" becomes "libfb.so" on Android.
   */
  private static String mapLibraryName(String libraryName) {
    if(libraryName.startsWith("lib") && libraryName.endsWith(".so")) {
      return libraryName;
    }

    return System.mapLibraryName(libraryName);
  }

  private static String clearLibrarySo(String libraryName) {
    // The prefix and suffix are cut off, so "libglog_init.so" takes characters from 3 up to ".so"
    // and gives "glog_init".
    if(libraryName.startsWith("lib") && libraryName.endsWith(".so")) {
      return libraryName.substring(3, libraryName.indexOf(".so"));
    }

    return libraryName;
  }

  private static String[] getSupportedAbis() {
    // API 21 and later give the ordered SUPPORTED_ABIS list; older devices fall back to CPU_ABI
    // plus CPU_ABI2 when that is set.
    if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS.length > 0) {
      return Build.SUPPORTED_ABIS;
    } else if (!TextUtils.isEmpty(Build.CPU_ABI2)) {
      return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    } else {
      return new String[]{Build.CPU_ABI};
    }
  }

  /**
   * Builds a single text report and logs it as rn_soload_error. It holds the stack trace, each
   * native library directory with its file names (skipping vendor and system paths), the supported
   * ABIs, the primary ABI, the native library path, root status and the process maps.
   */
  private static void reportError(Throwable throwable) {
    System.out.print("so error");
    if (throwable == null) {
      return;
    }
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    throwable.printStackTrace(pw);

    List<File> nativeLibDirList = SoPathUtil.getNavitveLibraryABI(SoLoader.class.getClassLoader());
    if (nativeLibDirList != null) {
      for (File nativeLibDir : nativeLibDirList) {
        sw.append(" lib:" + nativeLibDir.getAbsolutePath());
        // 主要检测lib/arm|x86下是否有文件
        if (nativeLibDir.exists() && nativeLibDir.isDirectory() && !nativeLibDir.getAbsolutePath().contains("vendor") && !nativeLibDir.getAbsolutePath().contains("system")) {
          File[] subfiles = nativeLibDir.listFiles();
          if (subfiles != null) {
            for (File subfile : subfiles) {
              sw.append(" sub:" + subfile.getName());
            }
          }
        }
      }
    }
    String[] supportABIs = SystemInfoUtil.getSupportABI();
    if (supportABIs != null) {
      for (String s : supportABIs) {
        sw.append(" support:" + s);
      }
    }
    String singleAbi = SystemInfoUtil.getPrimaryCpuAbi();
    if (singleAbi != null) {
      sw.append(" getPrimaryCpuAbi:" + singleAbi);
    }
    String nativeLibrary = SystemInfoUtil.getNativeLibrary();
    if (nativeLibrary != null) {
      sw.append(" nativeLib:" + nativeLibrary);
    }
    boolean isRoot = SystemInfoUtil.isRoot();
    sw.append(" isRoot:" + isRoot);
    String procMaps = SystemInfoUtil.getProcMaps();
    if (!TextUtils.isEmpty(procMaps)) {
      sw.append(" procMaps:" + procMaps);
    }
    Babel.logRT("rn_soload_error", sw.toString());
  }
}
