/*
 * Shows the full login-record list. onCreate makes the toolbar's navigation button close the
 * screen, then attaches MemberLoginRecordAdapter to the ListView with setLimit(false). onPause and
 * onResume report to MobclickAgent so the screen's sessions are counted.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.adapter.MemberLoginRecordAdapter;

import com.umeng.analytics.MobclickAgent;

/**
 * 用户登录记录activity
 */
public class Activity_MemberLoginRecordDetial extends BindViewActivity {

  @BindView(R.id.titlebar) Toolbar titlebar;
  @BindView(R.id.logindetial) ListView logindetial;

  private MemberLoginRecordAdapter adapter;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initTitlebar();
    // The adapter comes from getInstance with this activity as the argument, and setLimit(false)
    // is applied before it is attached to the list.
    adapter = MemberLoginRecordAdapter.getInstance(Activity_MemberLoginRecordDetial.this);
    adapter.setLimit(false);
    logindetial.setAdapter(adapter);
  }

  private void initTitlebar() {
    titlebar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  @Override public int getLayout() {
    return R.layout.member_logindetial;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Every onResume report has a matching onPause report, so that MobclickAgent's session
    // statistics stay balanced.
    MobclickAgent.onPause(Activity_MemberLoginRecordDetial.this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(Activity_MemberLoginRecordDetial.this);
  }
}
