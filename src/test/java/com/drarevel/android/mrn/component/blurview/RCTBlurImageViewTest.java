package com.drarevel.android.mrn.component.blurview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNBaseActivityTest;
import com.squareup.picasso.PicassoBitmapDrawable;
import com.squareup.picasso.PicassoDrawable;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RCTBlurImageViewTest {

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    /**
     * Opens the demo page, gives a new blur image view the source as JS does and waits until the
     * view shows a drawable of the given type.
     */
    private static RCTBlurImageView show(WritableMap src, Class<?> shown) throws Exception {
        ApiServer.start();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/mrn?mrn_biz=movie&mrn_entry=demo&mrn_component=MovieDemo"));
        MRNBaseActivity page = MRNBaseActivityTest.waitForPage(Robolectric.buildActivity(MRNBaseActivity.class, intent).setup().get());
        ReactContext reactContext = page.getMRNInstance().getReactInstanceManager().getCurrentReactContext();
        RCTBlurImageManager manager = (RCTBlurImageManager) reactContext.getNativeModule(UIManagerModule.class)
                .getViewManager("RCTBlurImageView");
        RCTBlurImageView view = manager.createView(new ThemedReactContext((ReactApplicationContext) reactContext, page));

        manager.setSource(view, src);
        manager.onAfterUpdateTransaction(view);
        long deadline = System.currentTimeMillis() + 10000;
        while (!shown.isInstance(view.getDrawable()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view;
    }

    @Test
    public void srcLoadsTheImageThroughTheAppsPicassoIntoTheView() throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        WritableMap src = Arguments.createMap();
        src.putString("uri", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        src.putDouble("width", 40);
        src.putDouble("height", 20);

        RCTBlurImageView view = show(src, PicassoBitmapDrawable.class);

        PicassoBitmapDrawable shown = (PicassoBitmapDrawable) view.getDrawable();
        assertEquals(40, shown.getIntrinsicWidth());
        assertEquals(20, shown.getIntrinsicHeight());
        assertEquals(Color.RED, shown.getBitmap().getPixel(10, 10));
    }

    @Test
    public void srcShowsAnAnimatedGif() throws Exception {
        // Two 1x1 frames, red then white.
        WritableMap src = Arguments.createMap();
        src.putString("uri", "data:image/gif;base64,"
                + "R0lGODlhAQABAIAAAP8AAP///yH5BAAKAAAALAAAAAABAAEAAAICRAEAIfkEAAoAAAAsAAAAAAEAAQAAAgJMAQA7");
        src.putDouble("width", 1);
        src.putDouble("height", 1);

        RCTBlurImageView view = show(src, PicassoDrawable.class);

        PicassoDrawable shown = (PicassoDrawable) view.getDrawable();
        assertNotNull("no image shown", shown);
        assertTrue(shown.isAnimated());
    }
}
