/*
 * Declares what a barcode-scanning host must supply: file output and the files directory, assets,
 * a Handler and a CameraManager, plus scanBegin and scanSuccess notification hooks.
 */
package com.google.zxing.client.android;

import android.content.res.AssetManager;
import android.os.Handler;

import com.google.zxing.client.android.camera.CameraManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public interface CaptureActivityProvider {

    FileOutputStream openFileOutput(String filename, int mode) throws FileNotFoundException;

    AssetManager getAssets();

    File getFilesDir();

    Handler getHandler();

    void scanBegin();
    void scanSuccess();

    CameraManager getCameraManager();
}
