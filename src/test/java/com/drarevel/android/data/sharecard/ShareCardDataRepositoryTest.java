package com.drarevel.android.data.sharecard;

import static org.junit.Assert.assertEquals;

import com.drarevel.android.domain.base.request.Params;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShareCardDataRepositoryTest {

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
    public void userMarkedMovieCount() {
        ShareCardDataRepository repository = ShareCardDataRepository.getInstance(RuntimeEnvironment.getApplication());

        assertEquals(2, (int) repository.getUserRecordCount(new Params<>(501L)).toBlocking().first());
        assertEquals(0, (int) repository.getUserRecordCount(new Params<>(503L)).toBlocking().first());
    }
}
