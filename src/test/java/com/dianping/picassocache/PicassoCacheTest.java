package com.dianping.picassocache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PicassoCacheTest {

    @Test
    public void storedPageJsIsServedListedAndDeletedByItsVersion() {
        PicassoCache cache = PicassoCache.INSTANCE;
        cache.init(RuntimeEnvironment.getApplication());

        PicassoJsModel model = new PicassoJsModel();
        model.name = "movie-page";
        model.hashCode = "v1";
        model.content = "PCS.page({});";
        cache.updateJsModel(model);

        PicassoJsModel stored = cache.getJsModel("movie-page");
        assertNotNull(stored);
        assertEquals("v1", stored.hashCode);
        assertEquals("PCS.page({});", stored.content);
        assertTrue(cache.getAllJSNames().contains("movie-page"));

        cache.updateGroupCache("home", new String[]{"movie-page", "movie-list"});
        assertEquals("movie-list", cache.getJsNameArrayForGroup("home")[1]);

        // Another version's delete leaves the page; its own version removes it.
        cache.deleteJsModel("movie-page", "v0");
        assertNotNull(cache.getJsModel("movie-page"));
        cache.deleteJsModel("movie-page", "v1");
        assertNull(cache.getJsModel("movie-page"));
    }
}
