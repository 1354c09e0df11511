package com.drarevel.android.presentation.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Full-screen picture pager ({@link GalleryImageFragment}) with the save action; subclasses load
 * the pictures and share them. The extras are handed to the fragment as its arguments.
 */
public abstract class GalleryImageActivity extends MovieCompatActivity implements IGalleryImageCtrl {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, GalleryImageFragment.newInstance(args))
                    .commit();
        }
    }

    /**
     * Writes the bitmap as a JPEG into the cache folder; null when it cannot be written.
     */
    public File saveImageToCache(Bitmap bitmap, String name) {
        return writeImage(bitmap, new File(getCacheDir(), "gallery"), name);
    }

    @Override
    public void saveImageToLocal(Bitmap bitmap, int position) {
        File out = writeImage(bitmap, getExternalFilesDir(Environment.DIRECTORY_PICTURES), null);
        Toast.makeText(this, out == null ? "保存失败" : "已保存到 " + out.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }

    private static File writeImage(Bitmap bitmap, File dir, String name) {
        if (bitmap == null || dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            return null;
        }
        File out = new File(dir, (TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name) + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the gallery with the clicked picture as the shared element of the transition.
     */
    public static void jumpToGalleryActivity(Intent intent, Activity activity, View view) {
        if (intent == null || activity == null) {
            return;
        }
        Bundle options = null;
        if (view != null) {
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view,
                    activity.getString(R.string.drarevel_gallery_transitionname_image)).toBundle();
        }
        ActivityCompat.startActivity(activity, intent, options);
    }
}
