package com.drarevel.android.data.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.domain.liveroom.repository.model.LiveUserSign;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomDataRepositoryTest {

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
    public void liveRoomAndItsStartTime() {
        LiveRoomDataRepository repository = LiveRoomDataRepository.getInstance(RuntimeEnvironment.getApplication());

        LiveRoomInfoBean room = repository.getLiveRoomInfo(new Params<>("r2002")).toBlocking().first();
        assertEquals("《北岸》首映礼", room.roomTitle);
        assertEquals(1, room.roomStatus);
        assertEquals(server + "media/video/1002.mp4", room.mediaUrl);

        // Not started yet: the count-down gives the start time.
        long start = repository.getRoomCountDownTime(new Params<>("r2002")).toBlocking().first();
        assertEquals(room.playStartTime, start);
        assertTrue(start > System.currentTimeMillis());

        LiveUserSign sign = repository.getUserSign("502").toBlocking().first();
        assertEquals(2, sign.userType);
    }
}
