package com.dianping.imagemanager.image.loader;

import static org.junit.Assert.assertEquals;

import com.dianping.imagemanager.utils.downloadphoto.httpservice.BasicHttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkSessionTest {

    /** As the loader does when a download fails and a backup URL is left. */
    @Test
    public void theBackupRequestGivesTheRequiredUrl() {
        NetworkSession session = new NetworkSession();
        session.setHttpRequestTargetUrl("http://img.test/cover.png?w=20&h=10");
        String backup = "http://img.test/cover.png";
        session.setRequireUrl(backup);
        session.setHttpRequest(new BasicHttpRequest(backup, "GET", null, null, 10000L));
        assertEquals(backup, session.getRequireUrl());
    }
}
