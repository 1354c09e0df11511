package cn.brimelor.mobile.pipiplayer.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;
import cn.brimelor.mobile.pipiplayer.view.PercentTextView;
import cn.brimelor.mobile.pipiplayer.view.ProgressLoader;

public class Activity_MemberCenter$$ViewInjector
{
    public static void inject(BindViewActivity.Finder finder,
            final Activity_MemberCenter target,
            Object source)
    {
        View view;
        view = finder.findRequiredView(
                source, R.id.download_item, "field 'download_item'");
        target.download_item = (LinearLayout) view;

        view = finder.findRequiredView(
                source, R.id.info_item, "field 'info_item'");
        target.info_item = (LinearLayout) view;

        view = finder.findRequiredView(
                source, R.id.setting_item, "field 'setting_item'");
        target.setting_item = (LinearLayout) view;

        view = finder.findRequiredView(
                source, R.id.history_item, "field 'history_item'");
        target.history_item = (LinearLayout) view;

        view = finder.findRequiredView(
                source, R.id.save_item, "field 'save_item'");
        target.save_item = (LinearLayout) view;

        view = finder.findRequiredView(
                source, R.id.localvideo_item, "field 'localvideo_item'");
        target.localvideo_item = (LinearLayout) view;

        view = finder.findRequiredView(
                source, R.id.privileges, "field 'privilegesGridView'");
        target.privilegesGridView = (GridView) view;

        view = finder.findRequiredView(
                source, R.id.rootview, "field 'rootview'");
        target.rootview = (ScrollView) view;

        view = finder.findRequiredView(
                source, R.id.openvip, "field 'openvip'");
        target.openvip = (TextView) view;

        view = finder.findRequiredView(
                source, R.id.titlebar, "field 'titleBar'");
        target.titleBar = (MyTitleBar) view;

        view = finder.findRequiredView(
                source, R.id.login_layout, "field 'login_layout'");
        target.login_layout = (LinearLayout) view;

        view = finder.findRequiredView(
                source, R.id.usericon, "field 'usericon'");
        target.usericon = (ImageView) view;

        view = finder.findRequiredView(
                source, R.id.account, "field 'account'");
        target.account = (PercentTextView) view;

        view = finder.findRequiredView(
                source, R.id.viptext, "field 'viptext'");
        target.viptext = (PercentTextView) view;

        // duobao and duobaotxt share R.id.duobaotxt, so both fields point at the same view. A
        // change made through either one shows on that single view.
        view = finder.findRequiredView(
                source, R.id.duobaotxt, "field 'duobao' and field 'duobaotxt'");
        target.duobao = (PercentTextView) view;
        target.duobaotxt = (PercentTextView) view;

        view = finder.findRequiredView(
                source, R.id.privilegeslayout, "field 'privilegeslayout'");
        target.privilegeslayout = (LinearLayout) view;

        view = finder.findRequiredView(
                source, R.id.bindinfo, "field 'bindinfo'");
        target.bindinfo = (TextView) view;

        view = finder.findRequiredView(
                source, R.id.count, "field 'totalcountText'");
        target.totalcountText = (TextView) view;

        view = finder.findRequiredView(
                source, R.id.progressloader, "field 'progressloader'");
        target.progressloader = (ProgressLoader) view;

        view = finder.findRequiredView(
                source, R.id.duobaobtn, "field 'duobaobtn'");
        target.duobaobtn = (TextView) view;

        view = finder.findRequiredView(
                source, R.id.duobaolayout, "field 'duobaolayout'");
        target.duobaolayout = (LinearLayout) view;

        view = finder.findRequiredView(
                source, R.id.refreshbtn, "field 'refreshbtn'");
        target.refreshbtn = (ImageView) view;

        view = finder.findRequiredView(
                source, R.id.duobaoicon, "field 'duobaoicon'");
        target.duobaoicon = (ImageView) view;
    }

    /**
     * Sets every bound field to null. These views must not be used after reset is called.
     */
    public static void reset(Activity_MemberCenter target)
    {
        target.download_item = null;
        target.info_item = null;
        target.setting_item = null;
        target.history_item = null;
        target.save_item = null;
        target.localvideo_item = null;
        target.privilegesGridView = null;
        target.rootview = null;
        target.openvip = null;
        target.titleBar = null;
        target.login_layout = null;
        target.usericon = null;
        target.account = null;
        target.viptext = null;
        target.duobao = null;
        target.duobaotxt = null;
        target.privilegeslayout = null;
        target.bindinfo = null;
        target.totalcountText = null;
        target.progressloader = null;
        target.duobaobtn = null;
        target.duobaolayout = null;
        target.refreshbtn = null;
        target.duobaoicon = null;
    }
}
