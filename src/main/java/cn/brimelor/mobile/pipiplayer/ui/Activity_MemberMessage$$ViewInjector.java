/*
 * Binds the three required views of Activity_MemberMessage by resource id through the supplied
 * Finder and casts each one into its field, while reset sets the same three fields back to null.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.view.View;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberMessage$$ViewInjector {
  public static void inject(BindViewActivity.Finder finder, final cn.brimelor.mobile.pipiplayer.ui.Activity_MemberMessage target, Object source) {
    View view;
    // The string names the target field and is passed along with the id to the finder for this
    // lookup.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'");
    target.titleBar = (cn.brimelor.mobile.pipiplayer.view.MyTitleBar) view;
    view = finder.findRequiredView(source, R.id.message_list, "field 'listview'");
    target.listview = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.nodata, "field 'nodata'");
    target.nodata = (android.widget.ImageView) view;
  }

  public static void reset(cn.brimelor.mobile.pipiplayer.ui.Activity_MemberMessage target) {
    target.titleBar = null;
    target.listview = null;
    target.nodata = null;
  }
}
