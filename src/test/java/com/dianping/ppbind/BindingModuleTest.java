package com.dianping.ppbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.jscore.Value;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.R;
import com.dianping.picassocontroller.bridge.PCSBImpl;
import com.dianping.picassocontroller.vc.PicassoBaseActivity;
import com.drarevel.android.picasso.PicassoInit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindingModuleTest {

    public static class PageActivity extends PicassoBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initPicassoVC("PCS.page({layout: function () { return {}; }});", new JSONObject());
        }

        String hostId() {
            return mHost.getHostId();
        }
    }

    private static Value call(String hostId, String method, Value args) {
        return new PCSBImpl().exec(new Value[]{new Value(hostId), new Value("Pbinding"), new Value(method), args, new Value("cb")});
    }

    @Test
    public void pageJsReadsTheComputedStyleOfATaggedView() throws Exception {
        new PicassoInit().init(RuntimeEnvironment.getApplication());
        PageActivity activity = Robolectric.buildActivity(PageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)).setup().get();
        float density = activity.getResources().getDisplayMetrics().density;
        TextView label = new TextView(activity);
        label.setTag("title");
        label.setTranslationX(30 * density);
        label.setAlpha(0.5f);
        label.setTextColor(0xFFFF0000);
        ((PicassoView) activity.findViewById(R.id.picasso_view)).addView(label);

        JSONObject style = call(activity.hostId(), "getComputedStyle", new Value("title")).object();
        assertEquals(30, style.getDouble("translateX"), 0.01);
        assertEquals(0.5, style.getDouble("opacity"), 0.01);
        assertTrue(style.getString("color"), style.getString("color").startsWith("rgba(255,0,0,1"));

        // An anchor that names no view answers an empty style.
        assertEquals(0, call(activity.hostId(), "getComputedStyle", new Value("missing")).object().length());
        assertEquals("pan,orientation,timing,scroll", call(activity.hostId(), "supportFeatures", new Value()).string());
    }

    private static PageActivity page() {
        new PicassoInit().init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(PageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PageActivity.class)).setup().get();
    }

    private static Value binding(String json) throws Exception {
        return new Value(new JSONObject().put("args", json));
    }

    @Test
    public void textTypedBeforeTheBoundInputIsLaidOutIsShown() throws Exception {
        PageActivity activity = page();
        EditText field = new EditText(activity);
        field.setTag("field");
        ((PicassoView) activity.findViewById(R.id.picasso_view)).addView(field);

        call(activity.hostId(), "bind", binding("{\"eventType\":\"input\",\"anchor\":\"field\",\"props\":[]}"));
        // No layout pass has run yet, so the field has no text layout.
        field.setText("hello");

        assertEquals("hello", field.getText().toString());
    }

    @Test
    public void borderWidthBoundOnAViewWithoutAPicassoModelKeepsThePageUp() throws Exception {
        PageActivity activity = page();
        View card = new View(activity);
        card.setTag("card");
        GradientDrawable background = new GradientDrawable();
        card.setBackground(background);
        ((PicassoView) activity.findViewById(R.id.picasso_view)).addView(card);

        call(activity.hostId(), "bind", binding("{\"eventType\":\"update\",\"anchor\":\"card\","
                + "\"props\":[{\"element\":\"card\",\"property\":\"borderWidth\",\"value\":\"2\"}]}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(background, card.getBackground());
    }
}
