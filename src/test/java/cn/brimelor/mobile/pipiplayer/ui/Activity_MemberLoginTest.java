package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.Const;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.SysncDataUtil;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void refusesAnEmptyNameAndAWrongPassword() throws Exception {
        Activity_MemberLogin activity = Robolectric.buildActivity(Activity_MemberLogin.class).setup().get();
        EditText name = activity.findViewById(R.id.username);
        EditText password = ((MyEditText) activity.findViewById(R.id.password)).getEditText();

        name.setText("");
        password.setText("pipi2024");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户名不能为空", name.getError().toString());
        assertFalse(activity.findViewById(R.id.login_btn).isEnabled());

        // Typed as a user types: an edit clears the error shown before.
        PhoneHost.type(name, "13800138000");
        PhoneHost.type(password, "wrong99");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.login_btn).isEnabled());
        activity.findViewById(R.id.login_btn).performClick();
        for (int i = 0; i < 200 && password.getError() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("登录密码错误", password.getError().toString());
        assertFalse(activity.isFinishing());
    }

    /** Signs in as a user does on the login screen; returns the screen it opens next. */
    private static Intent signIn(String name, String password) throws Exception {
        Activity_MemberLogin activity = Robolectric.buildActivity(Activity_MemberLogin.class).setup().get();
        PhoneHost.type(activity.findViewById(R.id.username), name);
        PhoneHost.type(((MyEditText) activity.findViewById(R.id.password)).getEditText(), password);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.login_btn).performClick();
        assertTrue(PhoneHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMemberCentreShowsTheSignedInUser() throws Exception {
        Intent next = signIn("13800138000", "pipi2024");
        assertEquals(Activity_MemberCenter.class.getName(), next.getComponent().getClassName());
        Activity_MemberCenter centre = Robolectric.buildActivity(Activity_MemberCenter.class, next).setup().get();
        TextView account = centre.findViewById(R.id.account);
        assertTrue(PhoneHost.idleUntil(() -> "pipi_fan".equals(account.getText().toString()), 10000));
        assertEquals(centre.getString(R.string.regularmember), ((TextView) centre.findViewById(R.id.viptext)).getText().toString());
    }

    @Test
    public void theOldLoginSignsInAgainWithWhatTheSignInKept() throws Exception {
        // The old login's keys, set for the app and the server alike.
        System.setProperty("pipi.psd.key", Const.PSD_KEY = "psd-key");
        System.setProperty("pipi.pp.key", Const.PP_KEY = "pp-key");
        signIn("13800138000", "pipi2024");
        Context app = RuntimeEnvironment.getApplication();
        assertNotEquals("pipi2024", SPUtils.get(app, "password", ""));

        SPUtils.put(app, "haslogin", false);
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        SysncDataUtil.getInstance().login();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((boolean) SPUtils.get(app, "haslogin", false));
    }

    @Test
    public void aMovieSavedOnThePhoneIsListedAfterSigningIn() throws Exception {
        DownLoadInfo movie = new DownLoadInfo("1001", "长夜将明", null, null);
        movie.setRec_date("2024-05-01 10:00:00");
        DBHelperDao.getDBHelperDaoInstace().insertMovieSave(movie);
        signIn("13900139000", "vip2024");
        // The phone's copy is dropped once the member's list has it.
        assertTrue(PhoneHost.idleUntil(() -> DBHelperDao.getDBHelperDaoInstace().getLocalSaveRecords().isEmpty(), 30000));

        Activity_MemberSave saved = Robolectric.buildActivity(Activity_MemberSave.class).setup().get();
        ListView list = ((PullToRefreshListView) saved.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        assertTrue(PhoneHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > first + list.getFooterViewsCount(), 10000));
        TextView title = list.getAdapter().getView(first, null, list).findViewById(R.id.moive_title);
        assertEquals("长夜将明", title.getText().toString());
    }

    @Test
    public void theCentreSizesThePostersOfPlayedAndSavedMovies() throws Exception {
        DownLoadInfo movie = new DownLoadInfo("1001", "长夜将明", null, null);
        movie.setRec_date("2024-05-01 10:00:00");
        DBHelperDao.getDBHelperDaoInstace().insertMovieHistroy(movie);
        DBHelperDao.getDBHelperDaoInstace().insertMovieSave(movie);
        Intent next = signIn("13900139000", "vip2024");
        assertTrue(PhoneHost.idleUntil(() -> DBHelperDao.getDBHelperDaoInstace().getLocalPlayerRecords().isEmpty()
                && DBHelperDao.getDBHelperDaoInstace().getLocalSaveRecords().isEmpty(), 30000));

        ActivityController<Activity_MemberCenter> shown = Robolectric.buildActivity(Activity_MemberCenter.class, next).setup();
        Activity_MemberCenter centre = shown.get();
        // The records are loaded again, as the end of the sign-in's upload has the centre do.
        centre.loadData();
        for (int strip : new int[] {R.id.history_horizonallist, R.id.save_horizonallist}) {
            ViewGroup layout = centre.findViewById(strip);
            assertTrue(PhoneHost.idleUntil(() -> layout.getChildCount() > 0
                    && ((AdapterView<?>) layout.getChildAt(0)).getCount() > 0, 10000));
            AdapterView<?> list = (AdapterView<?>) layout.getChildAt(0);
            // A first-bound row: the poster is as wide as its title, 0.8 of its height.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(row.findViewById(R.id.moviename).getLayoutParams().width,
                    row.findViewById(R.id.movieimg).getLayoutParams().width);
        }
        shown.destroy();
    }
}
