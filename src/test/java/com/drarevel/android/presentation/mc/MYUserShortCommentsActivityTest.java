package com.drarevel.android.presentation.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MYUserShortCommentsActivityTest {

    @Test
    public void myShortCommentsAskForSignInFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // The router URI of "my short comments".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanmovie://www.meituan.com/mine/shortcomment"));
        assertEquals(MYUserShortCommentsActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        Activity activity = Robolectric.buildActivity(MYUserShortCommentsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No one is signed in: the sign-in screen is opened and the list is not shown.
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(null, activity.findViewById(R.id.fragment_container));
    }
}
