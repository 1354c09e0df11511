/*
 * Builds a camera-capture intent that writes the photo to a given URI, and helpers that produce
 * that URI. getOutputMediaFile places a named file in a "drarevel" folder on mounted external
 * storage, and getCurrentDateFileName supplies a timestamped .jpg name for it. getCompatUri turns
 * the file into a URI that another app may write to. When these are used in that order, a missing
 * or unusable storage folder yields a null file, then a null URI, and takePhotoIntent then shows a
 * toast and returns null.
 */
package com.drarevel.android.adx.web;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtils {

    public static Intent takePhotoIntent(Context contex, Uri uri) {
        if (uri == null) {
            Toast.makeText(contex, "SD卡不存在，无法使用拍照功能", Toast.LENGTH_LONG).show();
            return null;
        }
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // The camera app writes the captured image to this URI rather than returning it in the
        // result.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The read/write grant flags only reach URIs held in the intent's data or ClipData, so the
        // output URI is copied into ClipData so that the camera app is granted access to it.
        ClipData clipData = ClipData.newRawUri("uris", uri);
        openCameraIntent.setClipData(clipData);
        return openCameraIntent;
    }

    public static Uri getCompatUri(Context context, File path) {
        // FileProvider.getUriForFile throws IllegalArgumentException unless a provider with
        // exactly this authority, the package name plus ".fileprovider", covers the file's folder.
        String authority = context.getPackageName() + ".fileprovider";
        if (path == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, path);
        } else {
            return Uri.fromFile(path);
        }
    }

    public static boolean isSdcardValid() {
        String storageState = Environment.getExternalStorageState();
        return storageState.equals(Environment.MEDIA_MOUNTED);
    }

    public static File getOutputMediaFile(String fileName) {
        if (!isSdcardValid()) {
            return null;
        }
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "drarevel");
        if (!mediaStorageDir.exists()) {
            // If the folder can't be created the caller gets null, not a file in a missing
            // directory.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath(), fileName);
    }

    public static String getCurrentDateFileName() {
        // The name has one-second resolution, so two calls within the same second return the same
        // name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return dateFormat.format(new Date()) + ".jpg";
    }
}
