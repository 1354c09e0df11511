package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;

/**
 * 消息中心: 系统消息与推送消息两页, 标签上显示未读数
 */
public class Activity_MembermsgCenter extends BindViewActivity {

    @Override
    public int getLayout() {
        return R.layout.member_msgcenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RadioGroup tabs = (RadioGroup) findViewById(R.id.msgtabs);
        final RadioButton lefttab = (RadioButton) findViewById(R.id.leftmsg);
        RadioButton righttab = (RadioButton) findViewById(R.id.rightmsg);
        int leftunread = getIntent().getIntExtra("leftunread", 0);
        int rightunread = getIntent().getIntExtra("rightunread", 0);
        lefttab.setText(getString(R.string.systemmsg) + (leftunread > 0 ? "(" + leftunread + ")" : ""));
        righttab.setText(getString(R.string.pushmsg) + (rightunread > 0 ? "(" + rightunread + ")" : ""));

        final ViewPager pager = (ViewPager) findViewById(R.id.msgpager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new Fragment_MemberLeftmsg() : new Fragment_MemberRightmsg();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabs.check(position == 0 ? R.id.leftmsg : R.id.rightmsg);
            }
        });
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pager.setCurrentItem(checkedId == R.id.leftmsg ? 0 : 1);
            }
        });
        tabs.check(R.id.leftmsg);
    }
}
