package com.dianping.picassoclient.debug;

import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.dianping.picassocache.PicassoCache;
import com.dianping.picassocache.PicassoJsModel;
import com.dianping.picassoclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugPicassoCacheActivityTest {

    @Test
    public void listsTheCachedPagesAndGroups() {
        PicassoCache.INSTANCE.init(RuntimeEnvironment.getApplication());
        PicassoJsModel model = new PicassoJsModel();
        model.name = "movie-page";
        model.hashCode = "v1";
        model.content = "PCS.page({});";
        PicassoCache.INSTANCE.updateJsModel(model);
        PicassoCache.INSTANCE.updateGroupCache("home", new String[]{"movie-page"});

        DebugPicassoCacheActivity activity = Robolectric.setupActivity(DebugPicassoCacheActivity.class);

        ListAdapter adapter = ((ListView) activity.findViewById(R.id.picassocache_js_list_view)).getAdapter();
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        assertTrue(items.toString(), items.contains("movie-page"));
        assertTrue(items.toString(), items.contains("home"));
    }
}
