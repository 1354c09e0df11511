/*
 * Hosts the signed-in user's list of their own short comments. Signed-out users get a snackbar,
 * are sent to login and the activity closes. Otherwise the list fragment is added once, and the
 * total it reports through Callback.setPagingTotal is shown above it.
 */
package com.drarevel.android.presentation.mc;

import android.os.Bundle;
import android.widget.TextView;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.SnackbarUtils;

public class MYUserShortCommentsActivity extends MovieCompatActivity implements MYUserShortCommentsFragment.Callback {

    private TextView mTvTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ILoginSession mILoginSession = MovieServiceLoader.getService(this, ILoginSession.class);
        if(!mILoginSession.isLogin()){
            SnackbarUtils.showMessage(this, "查看我的影评前请登录");
            mILoginSession.login(this, null);
            // finish() only schedules closing, so the return below is needed to stop the layout
            // and fragment setup from running.
            finish();
            return;
        }

        setContentView(R.layout.drarevel_mc_my_user_short_comments_activity);
        mTvTotal = (TextView) findViewById(R.id.list_total_size);
        // After recreation the fragment manager restores the tagged fragment itself, so adding it
        // again would stack a duplicate.
        if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MYUserShortCommentsFragment.newInstance(), MYUserShortCommentsFragment.TAG)
                    .commit();
        }
        getSupportActionBar().setTitle("影评");
    }

    @Override
    public void setPagingTotal(int total) {
        // Formats the count into the header text, e.g. total 12 fills the %1$d slot with 12.
        mTvTotal.setText(String.format("我发表了%1$d条影评",total));
    }

    @Override
    public String getCid() {
        // 我的影评列表
        return "c_xscvruki";
    }
}
