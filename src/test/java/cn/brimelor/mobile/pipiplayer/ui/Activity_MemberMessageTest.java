package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.PushWebBean;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberMessageTest {

    @Test
    public void storedPushMessagesHideTheEmptyPicture() {
        Activity_MemberMessage empty = Robolectric.buildActivity(Activity_MemberMessage.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nodata).getVisibility());

        // Stored the way the push receiver stores a pushed page.
        PushWebBean bean = new PushWebBean();
        bean.setMessage_id("m300");
        bean.setPush_style("3");
        bean.setTitle("活动");
        DBHelperDao.getDBHelperDaoInstace().addPushMessage(bean);
        Activity_MemberMessage withMessage = Robolectric.buildActivity(Activity_MemberMessage.class).setup().get();
        assertEquals(View.GONE, withMessage.findViewById(R.id.nodata).getVisibility());

        // A message marked deleted no longer counts.
        DBHelperDao.getDBHelperDaoInstace().updatePushmessageState("m300", 2);
        Activity_MemberMessage afterDelete = Robolectric.buildActivity(Activity_MemberMessage.class).setup().get();
        assertEquals(View.VISIBLE, afterDelete.findViewById(R.id.nodata).getVisibility());
    }
}
