package com.drarevel.android.mrn.component.blurview;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void srcLoadsTheImageThroughTheAppsPicassoIntoTheView() throws Exception {
        ApiServer.start();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/mrn?mrn_biz=movie&mrn_entry=demo&mrn_component=MovieDemo"));
        MRNBaseActivity page = MRNBaseActivityTest.waitForPage(Robolectric.buildActivity(MRNBaseActivity.class, intent).setup().get());
        ReactContext reactContext = page.getMRNInstance().getReactInstanceManager().getCurrentReactContext();
        RCTBlurImageManager manager = (RCTBlurImageManager) reactContext.getNativeModule(UIManagerModule.class)
                .getViewManager("RCTBlurImageView");
        RCTBlurImageView view = manager.createView(new ThemedReactContext((ReactApplicationContext) reactContext, page));
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        WritableMap src = Arguments.createMap();
        src.putString("uri", "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        src.putDouble("width", 40);
        src.putDouble("height", 20);

        manager.setSource(view, src);
        manager.onAfterUpdateTransaction(view);
        long deadline = System.currentTimeMillis() + 10000;
        while (!(view.getDrawable() instanceof PicassoBitmapDrawable) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        PicassoBitmapDrawable shown = (PicassoBitmapDrawable) view.getDrawable();
        assertEquals(40, shown.getIntrinsicWidth());
        assertEquals(20, shown.getIntrinsicHeight());
        assertEquals(Color.RED, shown.getBitmap().getPixel(10, 10));
    }
}
