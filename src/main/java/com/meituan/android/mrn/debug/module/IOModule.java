/*
 * A bridge module that gives JavaScript three file operations. It can pick a file through the
 * system picker and return its URI string, check a file's MD5 against an expected digest, and
 * extract a zip archive. selectFile registers a SelectFileHandler before launching the picker
 * under READ_REQUEST_CODE. The handler removes itself when the matching result arrives and settles
 * the promise it was given. The MD5 and unzip calls run on the calling thread, and both reject
 * empty arguments before touching the file system.
 */
package com.meituan.android.mrn.debug.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.utils.DigestUtil;
import com.meituan.android.mrn.utils.ZipUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class IOModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNIOModule";
    /**
     * The handler checks for this code, so activity results carrying any other request code leave
     * the promise pending.
     */
    private static final int READ_REQUEST_CODE = 42;

    public IOModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 选择文件
     */
    @ReactMethod
    public void selectFile(Promise promise) {
        try {
            Intent intent;
            // KitKat and later use ACTION_OPEN_DOCUMENT, while older releases fall back to
            // ACTION_GET_CONTENT. Both accept any MIME type and ask only for openable items.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            // The listener is added before the picker starts, so the result cannot arrive before
            // anything is listening. Each call adds its own handler holding its own promise.
            getReactApplicationContext().addActivityEventListener(new SelectFileHandler(getReactApplicationContext(), promise));
            getReactApplicationContext().startActivityForResult(intent, READ_REQUEST_CODE, null);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * md5
     */
    @ReactMethod
    public void verifyFileWithMd5(String filePath, String md5Str, Promise promise) {
        // A null or empty path or digest rejects with ILLEGAL_ARGUMENT, and no file is read.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5Str)) {
            promise.reject("ILLEGAL_ARGUMENT", "参数值为空");
            return;
        }
        try {
            String s = DigestUtil.md5(new File(filePath));
            // The comparison ignores case, so an uppercase expected digest matches DigestUtil's
            // output of the same hex. A mismatch resolves false rather than rejecting.
            if (s.equalsIgnoreCase(md5Str)) {
                promise.resolve(true);
            } else {
                promise.resolve(false);
            }
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 解压文件
     */
    @ReactMethod
    public void unzipFile(String zipPath, String target, Promise promise) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(target)) {
            promise.reject("ILLEGAL_ARGUMENT", "参数值为空");
            return;
        }
        try {
            // A false result from ZipUtil resolves false, while a thrown exception rejects
            // instead.
            boolean ret = ZipUtil.unzip(new File(zipPath), new File(target));
            if (ret) {
                promise.resolve(true);
            } else {
                promise.resolve(false);
            }
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * A static nested class holds no reference to the module, and it reaches the context only
     * through a weak reference.
     */
    private static class SelectFileHandler implements ActivityEventListener {

        /**
         * Held weakly so a pending listener does not keep the application context alive.
         */
        private WeakReference<ReactApplicationContext> context;

        private Promise promise;

        SelectFileHandler(ReactApplicationContext reactContext, Promise promise) {
            context = new WeakReference<ReactApplicationContext>(reactContext);
            this.promise = promise;
        }

        @Override
        public void onActivityResult(Activity activity, final int requestCode, int resultCode, Intent intent) {
            if (requestCode == READ_REQUEST_CODE) {
                // Unregisters itself before settling, so a later result with the same code is not
                // handled twice. If the context is already gone, removal is skipped.
                if (context != null && context.get() != null) {
                    context.get().removeActivityEventListener(this);
                }
                // A cancelled picker, or a result without an intent, rejects with "FAIL".
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // The URI of the selected document is carried by the returned intent.
                    Uri uri = intent.getData();
                    promise.resolve(uri.toString());
                } else {
                    promise.reject("FAIL", "打开文件失败！");
                }
            }
        }

        @Override
        public void onNewIntent(Intent intent) {

        }
    }
}
