package com.drarevel.android.imageloader.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GlideImageLoaderTest {

    private static String server;

    @BeforeClass
    public static void setUp() throws Exception {
        server = ApiServer.start();
    }

    @AfterClass
    public static void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    @Test
    public void imageFromTheServerIsShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        // Shown at its own size, so the bitmap keeps the size the server gave it.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout root = new FrameLayout(activity);
        root.addView(imageView, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        root.measure(0, 0);
        root.layout(0, 0, 100, 100);

        ImageLoader loader = MovieServiceLoader.getService(activity, ImageLoader.class);
        loader.load(imageView, server + "images/movie/1001.png?w=48&h=32");

        for (int i = 0; i < 100 && !(imageView.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        Drawable drawable = imageView.getDrawable();
        assertTrue(String.valueOf(drawable), drawable instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(48, bitmap.getWidth());
        assertEquals(32, bitmap.getHeight());
    }
}
