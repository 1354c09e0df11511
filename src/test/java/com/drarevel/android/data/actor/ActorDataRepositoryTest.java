package com.drarevel.android.data.actor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drarevel.android.data.actor.model.ActorWorks;
import com.drarevel.android.domain.actor.repository.ActorRepository;
import com.drarevel.android.domain.actor.repository.model.ActorInfo;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.actor.repository.model.ActorWork;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ActorDataRepositoryTest {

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
    public void actorPageDataComesFromTheApi() {
        Application app = RuntimeEnvironment.getApplication();
        ActorDataRepository repository = ActorDataRepository.getInstance(app);

        ActorInfo info = repository.getActorInfo(new Params<>(new ActorRepository.ActorInfoExtp(701, 0, "")))
                .toBlocking().first();
        assertEquals("林青远", info.cnm);
        assertEquals(server + "images/actor/701.png", info.avatar);

        PageBase<ActorWork> works = repository.getActorWorks(new Params<>(Origin.ForceNetWork,
                new ActorRepository.ActorIdTokenExtp(701, ""), new PageParams(1))).toBlocking().first();
        assertEquals(1, works.getData().size());
        assertEquals("长夜将明", works.getData().get(0).name);
        assertTrue(works.hasMore());
        assertEquals(2, works.getPagingTotal());
        assertTrue(((ActorWorks) works).dataIsFromNet);
    }
}
