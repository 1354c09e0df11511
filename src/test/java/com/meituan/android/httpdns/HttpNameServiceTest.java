package com.meituan.android.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpNameServiceTest {

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    @Test
    public void resolvesThroughTheServerAndAnswersLaterLookupsFromTheCache() {
        HttpNameService service = new HttpNameService(Logger.DEFAULT, NetworkMonitor.NetState.NET_WIFI, new HostsCache());

        List<DnsRecord> records = service.getAllByName("p0.drarevel.com");
        assertEquals(2, records.size());
        assertEquals("127.0.0.1", records.get(0).getAddress());
        assertEquals("127.0.0.2", records.get(1).getAddress());
        assertTrue(records.get(0).getExpireTime() > System.currentTimeMillis());

        ApiServer.stop();
        assertEquals(records, service.getAllByName("p0.drarevel.com"));
    }

    @Test
    public void aHostTheServerDoesNotKnowGivesNull() {
        HttpNameService service = new HttpNameService(Logger.DEFAULT, NetworkMonitor.NetState.NET_WIFI, new HostsCache());

        assertNull(service.getAllByName("unknown.example"));
    }
}
